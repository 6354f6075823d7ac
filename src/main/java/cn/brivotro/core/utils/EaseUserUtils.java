/*
 * Static helpers that look up users through EaseUI's profile provider and fill avatar and nickname
 * views from what they find. getUserInfo is the shared lookup; setUserAvatar and setUserNick build
 * on it, and each falls back to a default when the user or the field is missing. Avatar images are
 * loaded with Glide, from the user's avatar URL, from a server path built from the user id, or
 * from a bundled default drawable.
 */
package cn.brivotro.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.EaseUI;
import cn.brivotro.core.R;
import cn.brivotro.core.domain.EaseAvatarOptions;
import cn.brivotro.core.domain.EaseUser;
import cn.brivotro.core.widget.EaseImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class EaseUserUtils {
    
    /**
     * Read only once, when the class is first loaded, so a provider set on EaseUI after that is
     * not seen here.
     */
    static EaseUI.EaseUserProfileProvider userProvider;
    
    static {
        userProvider = EaseUI.getInstance().getUserProfileProvider();
    }
    
    /**
     * get EaseUser according username
     */
    public static EaseUser getUserInfo(String username, boolean isSearch){
        // Returns null when no provider was registered at class load.
        if(userProvider != null) {
            return userProvider.getUser(username, isSearch);
        }
        
        return null;
    }

    /**
     * Same as the two-argument version with isSearch set to false.
     */
    public static EaseUser getUserInfo(String username){
        if(userProvider != null) {
            return userProvider.getUser(username, false);
        }

        return null;
    }

    /**
     * apply the avatar display options to the view
     */
    public static void  setEaseUserAvatar(Context context, String username, EaseImageView imageView) {
        EaseAvatarOptions avatarOptions = EaseUI.getInstance().getAvatarOptions();
        if(avatarOptions != null && imageView != null){
            // A zero option means it was not set, and the view's own value is kept; only non-zero
            // options are applied.
            if(avatarOptions.getAvatarShape() != 0)
                imageView.setShapeType(avatarOptions.getAvatarShape());
            if(avatarOptions.getAvatarBorderWidth() != 0)
                imageView.setBorderWidth(avatarOptions.getAvatarBorderWidth());
            if(avatarOptions.getAvatarBorderColor() != 0)
                imageView.setBorderColor(avatarOptions.getAvatarBorderColor());
            if(avatarOptions.getAvatarRadius() != 0)
                imageView.setRadius(avatarOptions.getAvatarRadius());
            imageView.setShapeType(2);
        }
    }

    /**
     * set user's avatar
     */
    public static void setUserAvatar(Context context,String userId,ImageView img,boolean isSearch,boolean isService){
        EaseUser user = getUserInfo(userId, isSearch);
        // The drawable is chosen in steps: first the generic default, then the woman default when
        // sex is "2", and isService replaces both with the service default.
        int id = R.drawable.ease_default_avatar;
        if (user!=null&&!TextUtils.isEmpty(user.getSex())){
            if (user.getSex().equals("2")){
                id = R.drawable.default_avatar_woman;
            }
        }
        if (isService){
            id = R.drawable.default_avatar_service;
        }
        // A non-empty avatar URL is loaded with the chosen drawable as placeholder and with all
        // disk caching enabled.
        if (user!=null&&!TextUtils.isEmpty(user.getAvatar())){
            try{
                Glide.with(context).load(user.getAvatar()).apply(RequestOptions.placeholderOf(id).diskCacheStrategy(DiskCacheStrategy.ALL)).into(img);
            }catch (Exception e){
                // This only catches exceptions thrown while the request is being set up; load
                // errors reported later by Glide do not reach here.
                Glide.with(context).load(id).into(img);
            }
        }else {
            if (isSearch){
                // With no avatar, a search loads the image at the server path BASE_DOMAIN +
                // "/user/image/" + userId + ".png", showing the default drawable until it loads.
                Glide.with(context).load(CCConstants.BASE_DOMAIN + "/user/image/" + userId + ".png").apply(RequestOptions.placeholderOf(id)).into(img);
            }else {
                Glide.with(context).load(id).into(img);
            }
        }

    }

    /**
     * set user's nickname
     */
    public static void setUserNick(String username,TextView textView){
        // A null view is ignored; otherwise the nickname is shown, or the username when there is
        // no user or no nickname.
        if(textView != null){
            EaseUser user = getUserInfo(username,false);
            if(user != null && user.getNickname() != null){
                textView.setText(user.getNickname());
            }else{
                textView.setText(username);
            }
        }
    }

}
