// Stand-in for the chat SDK's path helper (com.hyphenate): the chat's image folder under the app's
// own storage, made when the chat client is initialised.
package com.hyphenate.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static PathUtil instance;

    private File imagePath;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    /** Called from EMClient.init. */
    public void initDirs(Context context) {
        imagePath = new File(context.getFilesDir(), "image");
        imagePath.mkdirs();
    }

    /** The image folder, or null before the chat client is initialised. */
    public File getImagePath() {
        return imagePath;
    }
}
