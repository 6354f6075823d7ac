/*
 * Shows each bottom sheet on a plain activity and records its listener callbacks in calls, in
 * order. A single list assertion then checks both which callbacks fired and in what sequence.
 */
package cn.brivotro.core.view;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.brivotro.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11: the save-image and province sheets. */
@RunWith(RobolectricTestRunner.class)
public class SheetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    @Test
    public void saveImageSheetSavesOrCancels() {
        SaveImageDialog dialog = new SaveImageDialog(activity, R.style.DialogTheme);
        dialog.setOnSaveImageOnclickListener(() -> calls.add("save"));
        dialog.setOnCloseOnclickListener(() -> calls.add("close"));
        dialog.show();

        dialog.findViewById(R.id.saveButton).performClick();
        // Save fires its listener but leaves the sheet open; only cancel closes it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancleButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("save", "close"), calls);
    }

    @Test
    public void provinceSheetPicksAPrefixOrCloses() {
        ShowProvinceDialog dialog = new ShowProvinceDialog(activity, R.style.DialogTheme);
        dialog.setChooseProvinceOnclickListener(calls::add);
        dialog.setOnCloseOnclickListener(() -> calls.add("close"));
        dialog.show();

        GridView grid = dialog.findViewById(R.id.gridViewViscosity);
        ListAdapter adapter = grid.getAdapter();
        // The grid has 36 entries; the clicks on the first and last rows pass each entry's text to
        // the choose listener.
        assertEquals(36, adapter.getCount());
        for (int i : new int[]{0, 35}) {
            // Each row is built straight from the adapter and its item view clicked, without
            // laying out the grid.
            adapter.getView(i, null, grid).findViewById(R.id.item).performClick();
        }
        assertEquals("京", ((TextView) adapter.getView(0, null, grid).findViewById(R.id.name)).getText().toString());
        dialog.findViewById(R.id.close).performClick();
        assertEquals(Arrays.asList("京", "学", "close"), calls);
    }
}
