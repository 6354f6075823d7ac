/*
 * Checks the repair order list page and the order detail page against the fake backend's vehicles
 * table. history() and detail() build each page with the extra it needs and wait until loading
 * ends: the progress HUD hiding for the list, and the first project row appearing for the detail.
 * Vehicle 0 is bound to GROUP and has two orders. Removing its groupId makes the list page ask for
 * a frame number, and the third test enters numbers until vehicle 1 is bound. The detail tests
 * switch the signed-in user's repair price flag to see price views shown or hidden.
 */
package cn.brivotro.core.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brivotro.core.AppTestBase;
import cn.brivotro.core.R;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: the group's repair orders and an order's detail. */
public class RepairHistoryTest extends AppTestBase {

    /**
     * The group id travels in EXTRA_USER_ID, and the HUD hiding means the list request has
     * answered.
     */
    private CCRepairHistoryActivity history() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCRepairHistoryActivity.class)
                .putExtra("EXTRA_USER_ID", GROUP);
        CCRepairHistoryActivity activity = Robolectric.buildActivity(CCRepairHistoryActivity.class, intent).setup().get();
        waitFor(() -> !activity.mProgressHUB.isShowing());
        return activity;
    }

    /**
     * Returns the backend's live JSON object, so edits made before a page opens change what it
     * loads.
     */
    private static JSONObject vehicle(int i) {
        return backend.table("vehicles").getJSONObject(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedAndOpenTheirDetail() throws Exception {
        signIn(OWNER);
        CCRepairHistoryActivity activity = history();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.noData).getVisibility());
        // Builds a row view straight from the adapter in order to read its text fields.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("WT240301001", text(row, R.id.entrustNumText));
        assertEquals("2024-03-01", text(row, R.id.repairDataText));
        assertEquals("李顾问", text(row, R.id.adviserName));
        assertEquals("680.00", text(row, R.id.amountText));

        // Clicking position 1 opens the second order, whose pkey is R1002.
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CCRepairHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("R1002", detail.getStringExtra("pkey"));

        // a reload from the frame number dialog that loses its connection empties the list it shows
        answer("queryInfoList", null);
        // The title's right icon opens the frame number dialog, and confirming it reloads the
        // list.
        activity.findViewById(R.id.title).findViewById(R.id.rightIcon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> !dialog.isShowing() && !activity.mProgressHUB.isShowing());
        assertEquals(0, list.getCount());
    }

    @Test
    public void noOrdersShowNoData() throws Exception {
        signIn(OWNER);
        // Emptying vehicle 0's orders before the page loads makes the list come back empty.
        vehicle(0).getJSONArray("orders").clear();
        CCRepairHistoryActivity activity = history();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noData).getVisibility());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Holds the dialog from the latest enterFrameNumber call so the test can wait for it to close.
     */
    private Dialog frameDialog;

    /** Opens the page for the unbound group and enters a frame number in the dialog it opens. */
    private CCRepairHistoryActivity enterFrameNumber(String frameNum) throws Exception {
        CCRepairHistoryActivity activity = history();
        // With no bound vehicle, the page shows a not-bound toast and opens the dialog by itself.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未绑定"));
        frameDialog = ShadowDialog.getLatestDialog();
        assertTrue(frameDialog instanceof GetFrameNumDialog && frameDialog.isShowing());
        ((EditText) frameDialog.findViewById(R.id.frameNum)).setText(frameNum);
        frameDialog.findViewById(R.id.confirm).performClick();
        return activity;
    }

    @Test
    public void unboundVehicleAsksForAFrameNumberAndBindsIt() throws Exception {
        signIn(OWNER);
        vehicle(0).remove("groupId");
        // An empty entry and the 12-character one are both refused, and their toasts are read
        // without waiting; the accepted number has 17 characters.
        enterFrameNumber("");
        assertEquals("车架号为空", ShadowToast.getTextOfLatestToast());
        enterFrameNumber("LSVAU2180N21");
        assertEquals("车架号输入不合法", ShadowToast.getTextOfLatestToast());

        CCRepairHistoryActivity activity = enterFrameNumber("LSVAU2180N2100002");
        ListView list = activity.findViewById(R.id.listView);
        // The dialog closes and the list reloads with the single order of the newly bound vehicle.
        waitFor(() -> !frameDialog.isShowing() && list.getAdapter().getCount() == 1);
        assertEquals(GROUP, vehicle(1).getString("groupId"));
        assertEquals("WT240520001", text(list.getAdapter().getView(0, null, list), R.id.entrustNumText));
    }

    private CCRepairHistoryDetailActivity detail(String pkey) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCRepairHistoryDetailActivity.class)
                .putExtra("pkey", pkey);
        CCRepairHistoryDetailActivity activity = Robolectric.buildActivity(CCRepairHistoryDetailActivity.class, intent).setup().get();
        // Project rows are added once the detail request answers, so a non-empty project layout
        // marks the load as done.
        waitFor(() -> ((LinearLayout) activity.findViewById(R.id.addRepairProjectLayout)).getChildCount() > 0);
        return activity;
    }

    @Test
    public void detailShowsFieldsRowsAndPricesWhenAllowed() throws Exception {
        signIn(OWNER);
        CCRepairHistoryDetailActivity activity = detail("R1001");
        View root = activity.getWindow().getDecorView();
        assertEquals("WT240301001", text(root, R.id.entrustNumText));
        assertEquals("12000公里", text(root, R.id.mileageText));
        assertEquals("680.00元", text(root, R.id.totalAmountText));
        assertEquals("380.00", text(root, R.id.allTotalSum));
        LinearLayout projects = activity.findViewById(R.id.addRepairProjectLayout);
        LinearLayout parts = activity.findViewById(R.id.addRepairPartLayout);
        // Order R1001 has two project rows and one part row; index 1 is the second project.
        assertEquals(2, projects.getChildCount());
        assertEquals(1, parts.getChildCount());
        assertEquals("四轮定位", text(projects.getChildAt(1), R.id.projectName));
        assertEquals("200.00", text(projects.getChildAt(1), R.id.workHoursCost));
        assertEquals("4", text(parts.getChildAt(0), R.id.num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.priceLayout).getVisibility());
        assertEquals(View.VISIBLE, parts.getChildAt(0).findViewById(R.id.uniPrice).getVisibility());
    }

    @Test
    public void detailHidesPricesWhenNotAllowed() throws Exception {
        // signIn returns the user entity, so the price flag is switched off before the page reads
        // it.
        signIn(OWNER).setShowRepairPrice(false);
        CCRepairHistoryDetailActivity activity = detail("R1001");
        // Every price title, price column and total is hidden, while the part quantity stays
        // visible.
        for (int id : new int[]{R.id.priceLayout, R.id.workHoursTitle, R.id.uniPriceTitle,
                R.id.allRepairProjectPrise, R.id.allRepairPartPrise}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        View part = ((LinearLayout) activity.findViewById(R.id.addRepairPartLayout)).getChildAt(0);
        assertEquals(View.GONE, part.findViewById(R.id.totalSum).getVisibility());
        assertEquals(View.GONE, part.findViewById(R.id.line).getVisibility());
        assertEquals(View.VISIBLE, part.findViewById(R.id.num).getVisibility());
    }
}
