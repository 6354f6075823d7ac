/*
 * Drives the avatar page through its two photo paths, camera capture and album pick, each followed
 * by a crop intent. Before handing back each crop result, the test writes the image file at the
 * crop output itself. page() builds the page and waits for its placeholder, and sheet() opens the
 * bottom sheet. The tests then play the system's part by reading each started intent and answering
 * it with receiveResult. The first test follows a successful upload into the stored profile, the
 * fake backend, the user cache and the group info page. The second covers permission denial and an
 * upload reply that has no status.
 */
package cn.brivotro.core.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.ImageView;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.R;
import cn.brivotro.core.chatuidemo.cache.UserCacheManager;
import cn.brivotro.core.entity.CCUserEntity;
import cn.brivotro.core.view.ShowBottomDialog;
import cn.brivotro.core.view.ZoomImageView;

import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.garvario.rdp.core.manager.RDSharedData;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: the avatar page, its photo sheet, the crop and the upload. */
public class LookPictureTest extends AppTestBase {
    /**
     * The three permissions that the take-photo button requests, in the order it asks for them.
     * The denial test compares against this array entry by entry and answers with a result array
     * in the same order.
     */
    private static final String[] PHOTO = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Bytes written to the crop output file and to the picked album file, so that the page has a
     * real image file to upload.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. Clearing the private static cache by reflection makes FileProvider
     * rebuild its roots for the current test's folders, so the content URIs asserted below point
     * at files this test can write.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots, which lie in the data folder of the sandbox's first test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Builds and resumes the page, then waits for the loader to set a drawable and checks that it
     * came from the given placeholder resource. The placeholder follows the signed-in user: for
     * example, default_avatar_woman when the backend user's sex is 2.
     */
    private static CCLookPictureActivity page(int placeholder) throws Exception {
        CCLookPictureActivity page = Robolectric.buildActivity(CCLookPictureActivity.class).setup().get();
        ZoomImageView image = page.findViewById(R.id.zoomImageView);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
        return page;
    }

    /** Opens the photo sheet from the title's right icon. */
    private static Dialog sheet(CCLookPictureActivity page) {
        // The icon sits inside the included title bar, so the lookup goes through R.id.title
        // first.
        page.findViewById(R.id.title).findViewById(R.id.rightIconLayout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShowBottomDialog && sheet.isShowing());
        return sheet;
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndReloadsTheGroupInfoAvatar() throws Exception {
        // Granting all three permissions first lets the take-photo click start the camera intent
        // at once instead of requesting permissions.
        shadowOf(app).grantPermissions(PHOTO);
        signIn(OWNER);
        CCChatInfoActivity info = ChatInfoTest.open();
        CCLookPictureActivity page = page(R.drawable.default_image);

        sheet(page).findViewById(R.id.abroad_takephoto).performClick();
        Intent take = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        // The page gives the camera a content URI rather than a file URI, which the crop request
        // then reuses as its input.
        Uri photo = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // Answering with null data means the page must go on from the URI it put in EXTRA_OUTPUT.
        shadowOf(page).receiveResult(take, Activity.RESULT_OK, null);

        Intent crop = shadowOf(page).getNextStartedActivity();
        // The crop request asks for a square, with aspectX of 1 and an output height of 400
        // pixels.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(400, crop.getIntExtra("outputY", 0));
        // The crop output is written through its plain path, unlike the content URI used for the
        // input.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(cropped.getPath()).toPath(), PNG); // what the crop app writes
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);

        // The upload is asynchronous, and its end is marked by the stored profile image switching
        // to a URL on the fake backend's origin.
        waitFor(() -> RDSharedData.getUserInfo(CCUserEntity.class, null).getImage().startsWith(backend.origin()));
        String url = RDSharedData.getUserInfo(CCUserEntity.class, null).getImage();
        // The same URL must now be in three places: the stored profile, the backend user record
        // and the chat user cache for owner1.
        assertEquals(url, backend.findUser(OWNER).getString("image"));
        assertEquals(url, UserCacheManager.get("owner1").getAvatar());
        // Reading one byte shows that the backend really serves the uploaded file at that URL.
        try (InputStream served = new URL(url).openStream()) {
            assertTrue(served.read() >= 0);
        }
        waitFor(() -> ShadowLog.getLogsForTag("").stream().anyMatch(log -> log.msg.equals("head changed")));

        // the group info page, opened again, shows the uploaded avatar, not the placeholder
        ImageView owner = ChatInfoTest.open().findViewById(R.id.ownerImage);
        // getCreatedFromResId returns -1 for a drawable not built from a resource, so this waits
        // until the loaded avatar replaces the placeholder.
        waitFor(() -> owner.getDrawable() != null && shadowOf(owner.getDrawable()).getCreatedFromResId() == -1);
    }

    @Test
    public void deniedPermissionPromptsForSettingsAndAnAlbumPictureIsCropped() throws Exception {
        shadowOf(app).denyPermissions(PHOTO);
        // Sex 2 makes the expected placeholder the female default avatar, which page() checks.
        backend.findUser(OWNER).put("sex", "2");
        signIn(OWNER);
        CCLookPictureActivity page = page(R.drawable.default_avatar_woman);

        Dialog sheet = sheet(page);
        sheet.findViewById(R.id.abroad_takephoto).performClick();
        String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(PHOTO, asked);
        // Only the second permission, storage write, is denied, and that single denial out of
        // three already brings up the settings prompt.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode, asked, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该功能需要赋予访问相机或者存储的权限，不开启将无法正常工作！", shadowOf(prompt).getMessage().toString());
        // Drops the queued permission screen, so that the next intent read is the one opened by
        // the prompt's button.
        shadowOf(page).clearNextStartedActivities(); // the system permission screen
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click queued before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(PHOTO);
        sheet.show();
        // sheet.show() reopens the same sheet instance, and with permissions now granted the album
        // button starts the pick intent directly.
        sheet.findViewById(R.id.abroad_choosephoto).performClick();
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(PathUtil.getInstance().getImagePath(), "picked.png");
        Files.write(picked.toPath(), PNG);
        // The album answers with a file URI, which the page turns into a content URI for the crop;
        // the file name is kept, as the next assertion checks.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(page).getNextStartedActivity();
        assertEquals("content", crop.getData().getScheme());
        assertTrue(crop.getData().getPath().endsWith("/picked.png"));

        // an upload answer without a status shows its message and keeps the profile
        Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        // The next user/img call is answered with a body that has only a msg field.
        answer("user/img", "{\"msg\":\"上传失败\"}");
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // The stored profile image still equals the backend's unchanged one, so the failed upload
        // changed nothing locally.
        assertEquals(backend.findUser(OWNER).getString("image"), RDSharedData.getUserInfo(CCUserEntity.class, null).getImage());
    }
}
