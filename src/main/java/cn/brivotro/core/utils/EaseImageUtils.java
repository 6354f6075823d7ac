/*
 * Builds local file paths for chat images from their remote URLs, under the image directory
 * supplied by PathUtil.
 */
package cn.brivotro.core.utils;

import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

public class EaseImageUtils extends ImageUtils{

    /**
     * 得到图片的路径
     */
    public static String getImagePath(String remoteUrl) {
        // Keeps the text after the last "/", so "a/b/c.jpg" gives "c.jpg"; a URL with no "/" is
        // used whole, because -1 + 1 = 0.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        EMLog.d("msg", "image path:" + path);
        return path;

    }

    /**
     * 得到th图片的路径
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // "th" is joined straight onto the name in the same directory, so "c.jpg" becomes
        // "thc.jpg".
        String path = PathUtil.getInstance().getImagePath() + "/th" + thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
    }
}
