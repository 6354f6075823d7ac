/*
 * Shows the signed-in user's picture full size and lets the user replace it with a camera photo or
 * an album image. The menu icon opens a bottom dialog, and each choice checks camera and storage
 * permissions before launching the camera or the album. onActivityResult sends either result to a
 * crop screen. When the crop returns, the bitmap is shown and uploaded as a multipart PNG. If the
 * reply carries a non-empty data value while CCConstants.isOwner is set, the stored user record
 * and UserCacheManager are updated and a local broadcast announces the change. takePhotoSaveUri
 * and cropImageSaveUri carry file locations between these steps, so each is set before the screen
 * that uses it is launched.
 */
package cn.brivotro.core.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brivotro.core.CCConstants;
import cn.brivotro.core.R;
import cn.brivotro.core.base.RLBaseActivity;
import cn.brivotro.core.chatuidemo.cache.UserCacheManager;
import cn.brivotro.core.entity.CCUserEntity;
import cn.brivotro.core.utils.PhotoUtils;
import cn.brivotro.core.utils.SystemSettingUtil;
import cn.brivotro.core.utils.runtimepermissions.PermissionsManager;
import cn.brivotro.core.utils.runtimepermissions.PermissionsResultAction;
import cn.brivotro.core.view.ShowBottomDialog;
import cn.brivotro.core.view.ZoomImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.hyphenate.util.PathUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.apache.commons.collections4.MapUtils;
import org.garvario.rdp.core.manager.RDSharedData;
import org.garvario.rdp.core.ui.RDToast;
import org.garvario.rdp.foundationkit.RDImageCompresser;
import org.garvario.rdp.foundationkit.manager.RDDateManager;
import org.garvario.rdp.networkkit.RDBasicObserver;
import org.garvario.rdp.networkkit.RDExceptionHandle;
import org.garvario.rdp.networkkit.RDRetrofitClient;
import org.garvario.rdp.uikit.RDOnClickNoDoubleListener;

import retrofit2.Response;

public class CCLookPictureActivity extends RLBaseActivity {
    private ZoomImageView imageView;
    private RelativeLayout returnLayout,rightIconLayout;
    private ImageView titleNameImg,rightIcon;
    private Uri imageUri;
    /** 拍照图片存储地址 */
    private Uri takePhotoSaveUri;
    /**
     * Request code for the crop screen. It must differ from REQUEST_CODE_CAMERA and
     * REQUEST_CODE_ALBUM, because onActivityResult tells the three results apart by this value
     * alone.
     */
    private static final int CODE_CROP_RESULT_REQUEST = 0x000000a2;
    /** 拍照路径 */
    private String mTempPhotoPath;
    private OutputStream outputStream;
    //默认的权限，需要根据需求改变
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * A new dialog is built on every tap of the menu icon. Its own button listeners read this
     * field to dismiss it.
     */
    private ShowBottomDialog showBottomDialog;
    private final int REQUEST_CODE_CAMERA = 123;
    private final int REQUEST_CODE_ALBUM = 124;
    /**
     * Target file of the crop screen. It is set when the crop is launched and read back when
     * CODE_CROP_RESULT_REQUEST arrives, both to decode the bitmap and to name the uploaded part.
     */
    private Uri cropImageSaveUri;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lookpicture;
    }

    @Override
    protected void getIntent(Intent intent) {

    }

    @Override
    protected void initContentViews(Bundle savedInstanceState) {
        imageView = findViewById(R.id.zoomImageView);
        returnLayout = findViewById(R.id.title).findViewById(R.id.returnLayout);
        //标题logo
        titleNameImg = findViewById(R.id.title).findViewById(R.id.titleNameImg);
        titleNameImg.setImageDrawable(getResources().getDrawable(R.drawable.my_image_text));
        rightIcon = findViewById(R.id.title).findViewById(R.id.rightIcon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(getResources().getDrawable(R.drawable.omit_icon));
        rightIconLayout = findViewById(R.id.title).findViewById(R.id.rightIconLayout);
    }

    @Override
    protected void initData() {
        // A fresh CCUserEntity is the fallback when nothing is stored.
        CCUserEntity userEntity = RDSharedData.getUserInfo(CCUserEntity.class,new CCUserEntity());
        // 当前用户头像
        int defaultImage = R.drawable.default_image;
        // Only a sex value of "2" swaps the placeholder to default_avatar_woman. An empty or
        // different value keeps default_image.
        if (null != userEntity && !TextUtils.isEmpty(userEntity.getSex())){
            if (userEntity.getSex().equals("2")){
                defaultImage = R.drawable.default_avatar_woman;
            }
        }
        // Memory and disk caching are both off, and the signature key comes from
        // RDDateManager.nowYMD_String(), so a freshly uploaded picture is loaded anew rather than
        // from a cached copy. The same drawable serves as placeholder and as error image.
        final RequestOptions optionsUser = new RequestOptions()
                .placeholder(defaultImage)
                .signature(new ObjectKey(RDDateManager.nowYMD_String())) // 刷新缓存图片
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(defaultImage);
        Glide.with(getContext()).load(userEntity.getImage()).apply(optionsUser).into(imageView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant results to PermissionsManager, the same manager that the requests in
        // initListener register their PermissionsResultAction callbacks with.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    protected void initListener() {
        //返回
        returnLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
               CCLookPictureActivity.this.onBackPressed();
            }
        });
        rightIconLayout.setOnClickListener(new RDOnClickNoDoubleListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                showBottomDialog = new ShowBottomDialog(CCLookPictureActivity.this,R.style.DialogTheme);
                showBottomDialog.setTakePhotoOnclickListener(new ShowBottomDialog.takePhotoOnclickListener() {
                    @Override
                    public void jumpToTakePhoto() {
                        showBottomDialog.dismiss();
                        // Both dialog choices follow one pattern: dismiss, then act at once when
                        // all three permissions are held. Otherwise the permissions are requested,
                        // the action runs only in onGranted, and a denial leads to the settings
                        // prompt.
                        if (PermissionsManager.getInstance().hasAllPermissions(CCLookPictureActivity.this, permissions)) {
                            openTake();
                        } else {
                            PermissionsManager.getInstance()
                                    .requestPermissionsIfNecessaryForResult(CCLookPictureActivity.this, permissions, new PermissionsResultAction() {
                                        @Override
                                        public void onGranted() {
                                            // 权限同意再操作
                                            openTake();
                                        }

                                        @Override
                                        public void onDenied(String permission) {
                                            openSetting();
                                        }
                                    });
                        }

                    }
                });
                showBottomDialog.setChoosephotoOnclickListener(new ShowBottomDialog.choosePhotoOnclickListener() {
                    @Override
                    public void choosePhoto() {
                        showBottomDialog.dismiss();
                        if (PermissionsManager.getInstance().hasAllPermissions(CCLookPictureActivity.this, permissions)) {
                            PhotoUtils.openPhotoAlbum(CCLookPictureActivity.this, REQUEST_CODE_ALBUM);
                        } else {
                            PermissionsManager.getInstance()
                                    .requestPermissionsIfNecessaryForResult(CCLookPictureActivity.this, permissions, new PermissionsResultAction() {
                                        @Override
                                        public void onGranted() {
                                            // 权限同意再操作
                                            PhotoUtils.openPhotoAlbum(CCLookPictureActivity.this, REQUEST_CODE_ALBUM);
                                        }

                                        @Override
                                        public void onDenied(String permission) {
                                            openSetting();
                                        }
                                    });
                        }
                    }
                });
                showBottomDialog.setOnCloseOnclickListener(new ShowBottomDialog.onCloseOnclickListener() {
                    @Override
                    public void onClose() {
                        showBottomDialog.dismiss();
                    }
                });
                showBottomDialog.show();
            }

        });
    }

    /**
     * Creates an empty temp file in the image directory and stores its Uri in takePhotoSaveUri
     * before the camera opens. The camera writes into that Uri, and the crop step later reads from
     * the same field.
     */
    private void openTake() {
        File file = PhotoUtils.createTempFile(PathUtil.getInstance().getImagePath());
        takePhotoSaveUri = PhotoUtils.getUriForFile(getContext(), file);
        PhotoUtils.opemPhotoTake(this,takePhotoSaveUri, REQUEST_CODE_CAMERA);
    }


    /**
     * Explains that camera or storage access is needed. The positive button sends the user to the
     * app's detail settings through SystemSettingUtil, and the negative button only closes the
     * dialog.
     */
    private void openSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("该功能需要赋予访问相机或者存储的权限，不开启将无法正常工作！");
        builder.setPositiveButton("开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SystemSettingUtil.getAppDetailSettingIntent(CCLookPictureActivity.this);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored. For the three known codes, camera and album
        // each start a crop, and the crop result finishes the flow.
        if (resultCode == Activity.RESULT_OK) {
            // 拍照完成，进行裁剪
            if (requestCode == REQUEST_CODE_CAMERA) {
                // Each crop gets a fresh temp file as its output, while its input is the photo the
                // camera wrote to takePhotoSaveUri.
                cropImageSaveUri = Uri.fromFile(PhotoUtils.createTempFile(PathUtil.getInstance().getImagePath()));
                PhotoUtils.openPhotoCrop(this, takePhotoSaveUri, cropImageSaveUri,1,1,400,400, CODE_CROP_RESULT_REQUEST);
            }
            // 打开相册，进行裁剪
            if (requestCode == REQUEST_CODE_ALBUM) {
                cropImageSaveUri = Uri.fromFile(PhotoUtils.createTempFile(PathUtil.getInstance().getImagePath()));
                // The album's Uri is resolved to a real file path and rewrapped with
                // PhotoUtils.getUriForFile, the same way openTake builds the camera Uri, before it
                // is handed to the crop.
                String realFilePath = PhotoUtils.getRealPath(this,data.getData());
                Uri realFileUri = Uri.parse(realFilePath);
                File realFile = new File(realFileUri.getPath());
                Uri albumImageUri = PhotoUtils.getUriForFile(this,realFile);
                PhotoUtils.openPhotoCrop(this,albumImageUri , cropImageSaveUri,1,1,400,400, CODE_CROP_RESULT_REQUEST);
            }
            if(requestCode == CODE_CROP_RESULT_REQUEST){
                // Decodes what the crop wrote to cropImageSaveUri. When decoding yields null,
                // nothing is uploaded or displayed.
                Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageSaveUri, this);
                if (null != bitmap){
                    // The upload is started first, and the view then shows the cropped bitmap
                    // without waiting for the reply.
                    changeUserImg(bitmap);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Wraps a bitmap as an OkHttp body with the given content type. A null bitmap fails at once
     * with NullPointerException. writeTo re-encodes the bitmap as PNG straight into the sink on
     * every call, so nothing is buffered ahead.
     */
    public static RequestBody createBitmapBody(final MediaType contentType, final Bitmap bitmap) {
        if (bitmap == null) throw new NullPointerException("file == null");

        return new RequestBody() {
            @Override public MediaType contentType() {
                return contentType;
            }

            @Override public void writeTo(BufferedSink sink) throws IOException {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, sink.outputStream());
            }
        };
    }

    private void changeUserImg(Bitmap bitmap){
        // The file only supplies the part's file name; the uploaded bytes come from the bitmap.
        File file = PhotoUtils.getFileFromUri(cropImageSaveUri,this);
        // The bitmap is rescaled through RDImageCompresser with 400, 400 and 100 before the PNG
        // encoding in createBitmapBody.
        bitmap = RDImageCompresser.compressImage(bitmap, 400, 400,100);
        RequestBody imageBody = createBitmapBody(MediaType.parse("image/png"), bitmap);
        // The server receives the image under the form field "file".
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(),imageBody);
        RDRetrofitClient.client()
                .create(CCUserEntity.CCUserService.class)
                .changeUserImg(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RDBasicObserver<Response<Map>>() {
                    @Override
                    public void onSuccess(Response<Map> result) {
                        Map resultMap = result.body();
                        // A missing or unconvertible status falls back to 0.
                        int status = MapUtils.getInteger(resultMap,"status",0);
                        String msg = MapUtils.getString(resultMap,"msg","");
                        String data = MapUtils.getString(resultMap,"data","");
                        // This check comes before the status check, so any reply with a non-empty
                        // data value updates the stored image, even when its status is not 200.
                        if (!TextUtils.isEmpty(data)&& CCConstants.isOwner) {
                            Log.d("","更新头像");
                            CCUserEntity userInfo = RDSharedData.getUserInfo(CCUserEntity.class, new CCUserEntity());
                            userInfo.setImage(data);
                            RDSharedData.saveUserInfo(userInfo, true);
                            // Inside this branch isOwner is true, so the last argument is always
                            // "1".
                            UserCacheManager.save(null,userInfo.getImId(),userInfo.getName(),userInfo.getImage(),
                                    userInfo.getSex(),CCConstants.isOwner ? "1" : "2");
                            // Receivers registered on LocalBroadcastManager for
                            // "action_head_changed" learn that the avatar changed.
                            Intent intent = new Intent("action_head_changed");
                            LocalBroadcastManager.getInstance(CCLookPictureActivity.this).sendBroadcast(intent);
                        }
                        // The server's msg is toasted in both cases, but the progress HUD is
                        // hidden only for a status other than 200.
                        if (status == 200) {
                            RDToast.toast(getContext(),msg);
                        } else {
                            hideProgressHUD();
                            RDToast.toast(getContext(),msg);
                        }
                    }

                    @Override
                    public void onFailure(RDExceptionHandle.ResponeThrowable responeThrowable) {
                        // A network or parse failure hides the HUD and shows a fixed failure
                        // toast. The picture already shown in imageView stays.
                        hideProgressHUD();
                        RDToast.toast(getContext(),"更新失败");
                    }

                    @Override
                    public void onFinish() {

                    }

                });
    }
}
