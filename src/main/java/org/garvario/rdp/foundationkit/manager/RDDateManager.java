/*
 * Today's date as text in the default locale.
 */
package org.garvario.rdp.foundationkit.manager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RDDateManager {

    /**
     * Today as yyyy-MM-dd, for example 2019-03-08.
     */
    public static String nowYMD_String() {
        // Each call builds its own formatter, so none is shared across threads.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
