/*
 * Checks the personal details screen and the address book it leads to, for a logged-in user
 * reached through the drawer avatar. `details` logs in and opens personal details, and `addresses`
 * goes on to the address list. `seed` writes addresses straight to the backend with the current
 * token, so a screen sees them only when it next loads. `rows`, `text`, `title` and `withText`
 * read back what the screens show. Tests cover the avatar upload, nickname change, listing,
 * swipe-deleting, adding and editing addresses, picking one for a door repair, and the
 * change-password entry.
 */
package com.alvatix.kuailv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.home.activity.home.TheDoorRepairActivity;
import com.alvatix.kuailv.home.activity.personalDetails.AddressManagementActivity;
import com.alvatix.kuailv.home.activity.personalDetails.AddressRedactActivity;
import com.alvatix.kuailv.home.activity.personalDetails.ChangePasswordActivity;
import com.alvatix.kuailv.home.activity.personalDetails.PersonalDetailsActivity;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.base.selector.ui.MediaSelectActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Personal details and addresses, reached from the drawer's avatar when logged in. */
public class PersonalJobsTest extends AppTest {

    private PersonalDetailsActivity details() throws Exception {
        // Logs in as the test account, then opens personal details from the drawer avatar.
        login("13800000011");
        run.click(R.id.activity_main_dr_image_me);
        return run.top(PersonalDetailsActivity.class);
    }

    private ListView addresses() throws Exception {
        details();
        run.click(R.id.activity_personal_details_address);
        // Opens the address list through personal details' address row; requires the login done by
        // `details`.
        return run.top(AddressManagementActivity.class).findViewById(R.id.activity_address_management_list);
    }

    /** Adds an address for the logged-in user through the backend, as another phone of theirs would. */
    private void seed(String name, String detail) throws Exception {
        // Name, detail and region are Chinese, so each is URL-encoded as UTF-8; the token ties the
        // address to whoever is logged in, so login must come first.
        String q = "address/add?token=" + UserMgrImpl.getToken() + "&mobile=13900000000&address=" + URLEncoder.encode("广东省 广州市 天河区", "UTF-8")
                + "&name=" + URLEncoder.encode(name, "UTF-8") + "&detailAddress=" + URLEncoder.encode(detail, "UTF-8");
        try (InputStream in = new URL(api + q).openStream()) {
            // The reply body is matched as text for a code of 0, not parsed as JSON.
            assertTrue(new String(readAll(in), "UTF-8").contains("\"code\":0"));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at end of stream.
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    /** Each row's texts: name, phone, address, and "默认" when its default mark shows. */
    private List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Counts the list's child views, so only rows laid out on screen are read, unlike the
        // adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row reads as name, phone, region with detail, then " 默认" only when the default
            // mark is visible.
            rows.add(text(row, R.id.item_address_text_name) + " " + text(row, R.id.item_address_text_phone) + " " + text(row, R.id.item_address_text_address)
                    + (row.findViewById(R.id.item_address_image_default).getVisibility() == View.VISIBLE ? " 默认" : ""));
        }
        return rows;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String title() {
        // Reads the title from the first TitleView found in the top screen's window.
        return AppRun.find(run.top().getWindow().getDecorView(), TitleView.class).getTvTitle().getText().toString();
    }

    private static View withText(View root, String text) {
        // Depth-first search for the first TextView whose whole text equals the given text;
        // visibility is not checked, and null comes back when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickedFromTheMediaStoreIsUploadedAndShown() throws Exception {
        // A small PNG written where the media picker looks; the test later expects its first pixel
        // back as Color.RED.
        File png = new File(Environment.getExternalStorageDirectory(), "DCIM/red.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mP4z8AARwzEcQCukw/xOF6MEQAAAABJRU5ErkJggg==", 0));
        }
        // Storage and phone-state permissions are granted before the picker is opened.
        AppRun.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ImageView mine = details().findViewById(R.id.activity_personal_details_image);
        run.click(mine);
        run.back(); // a cancelled pick changes nothing
        run.top(PersonalDetailsActivity.class);
        // The head stays empty after the cancelled pick.
        assertEquals("", UserMgrImpl.getHead());
        run.click(mine);
        RecyclerView grid = run.top(MediaSelectActivity.class).findViewById(com.base.selector.R.id.rv_content);
        // Ticks the picker's item at adapter position 0, then confirms.
        run.click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.base.selector.R.id.iv_check));
        run.click(com.base.selector.R.id.tv_confirm);
        // The 1000 ms run lets the upload finish before its toast is read.
        run.run(1000);
        assertEquals("修改成功", toast());
        // The stored head now points at the backend's avatar path.
        assertTrue(UserMgrImpl.getHead(), UserMgrImpl.getHead().startsWith(api + "avatar/"));
        // The details image now shows the uploaded picture, checked by its first pixel.
        assertEquals(Color.RED, ((BitmapDrawable) mine.getDrawable()).getBitmap().getPixel(0, 0));
        run.back();
        // After back, the drawer avatar reloads from the new head as well.
        run.run(1000);
        ImageView drawer = run.top(MainActivity.class).findViewById(R.id.activity_main_dr_image_me);
        assertEquals(Color.RED, ((BitmapDrawable) drawer.getDrawable()).getBitmap().getPixel(0, 0));

        String head = UserMgrImpl.getHead(); // a file that is no image is not sent
        File broken = new File(png.getParentFile(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("no image".getBytes());
        }
        // Dated a minute after the PNG; the test expects that to put it at position 0, so it is
        // the file picked below.
        broken.setLastModified(png.lastModified() + 60000);
        run.click(R.id.activity_main_dr_image_me);
        run.click(R.id.activity_personal_details_image);
        grid = run.top(MediaSelectActivity.class).findViewById(com.base.selector.R.id.rv_content);
        run.click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(com.base.selector.R.id.iv_check));
        run.click(com.base.selector.R.id.tv_confirm);
        run.run(1000);
        // The unreadable file fails with a read-error toast, and the head keeps its old value.
        assertEquals("图片读取失败", toast());
        assertEquals(head, UserMgrImpl.getHead());
        run.top(PersonalDetailsActivity.class);
    }

    @Test
    public void nicknameIsSentOnGoAndShownInTheDrawer() throws Exception {
        EditText name = details().findViewById(R.id.activity_personal_details_user_name);
        // A single space counts as blank: the nickname is refused and the stored name is
        // unchanged.
        name.setText(" ");
        // The name is sent from the keyboard's Go action; no save button is used.
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        run.run(500);
        assertEquals("请输入昵称", toast());
        assertEquals("用户0011", UserMgrImpl.getName());
        name.setText("小驴");
        name.onEditorAction(EditorInfo.IME_ACTION_GO);
        run.run(500);
        assertEquals("修改成功", toast());
        run.back();
        // The drawer shows the new name once back on the main screen.
        assertEquals("小驴", text(run.top(MainActivity.class).getWindow().getDecorView(), R.id.activity_main_dr_text_name));
    }

    @Test
    public void addressListShowsRowsOrItsEmptyViewAndASwipeDeletes() throws Exception {
        ListView list = addresses();
        // With no addresses, the empty layout shows and the list is hidden.
        assertEquals(View.VISIBLE, run.top().findViewById(R.id.activity_address_layout).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        // Back to details so the two seeded addresses are loaded when the list opens again.
        run.back();
        seed("张三", "1号");
        seed("李四", "2号");
        run.click(R.id.activity_personal_details_address);
        list = run.top(AddressManagementActivity.class).findViewById(R.id.activity_address_management_list);
        // The first address added is the default; the rows keep the order added, each with the
        // detail after a comma.
        assertEquals("[张三 13900000000 广东省 广州市 天河区,1号 默认, 李四 13900000000 广东省 广州市 天河区,2号]", rows(list).toString());
        View row = list.getChildAt(1);
        list.performItemClick(row, 1, 1); // managing, not picking: a tap does nothing
        run.top(AddressManagementActivity.class);
        // A left swipe across the middle of row 1, 200 px from 80% of the list's width, sent as
        // down, move and up events.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.8f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 200, y, 0));
        // The revealed delete action is found by its text within the row.
        run.click(withText(row, "删除"));
        assertEquals("删除成功", toast());
        assertEquals("[张三 13900000000 广东省 广州市 天河区,1号 默认]", rows(list).toString());
    }

    @Test
    public void addAnAddressWithARegionFromThePicker() throws Exception {
        addresses();
        // The title's right button opens the add form.
        run.click(R.id.iv_title_right);
        AddressRedactActivity redact = run.top(AddressRedactActivity.class);
        assertEquals("添加收货地址", title());
        ((EditText) redact.findViewById(R.id.activity_address_redact_edit_name)).setText("王五");
        ((EditText) redact.findViewById(R.id.activity_address_redact_edit_phone)).setText("1390000");
        ((EditText) redact.findViewById(R.id.activity_address_redact_edit_address)).setText("3号");
        run.click(R.id.activity_address_redact_text_address);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker province = AppRun.find(picker.getWindow().getDecorView(), NumberPicker.class);
        // Scrolls the first wheel upward by a third of its height; the assertion below checks the
        // region this selects.
        province.scrollBy(0, -province.getHeight() / 3);
        // The 100 ms run lets the wheel settle before the dialog is confirmed.
        run.run(100);
        run.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("广东省 广州市 天河区", text(redact.getWindow().getDecorView(), R.id.activity_address_redact_text_address));
        run.click(R.id.activity_address_redact_text_save);
        // A seven-digit phone is refused on save.
        assertEquals("请填写正确的手机号", toast());
        ((EditText) redact.findViewById(R.id.activity_address_redact_edit_phone)).setText("13900000003");
        run.click(R.id.activity_address_redact_text_save);
        ListView list = run.top(AddressManagementActivity.class).findViewById(R.id.activity_address_management_list);
        // The only address is saved as the default.
        assertEquals("[王五 13900000003 广东省 广州市 天河区,3号 默认]", rows(list).toString());
    }

    @Test
    public void editAnAddressAndMakeItDefault() throws Exception {
        login("13800000011");
        seed("张三", "1号");
        seed("李四", "2号");
        run.click(R.id.activity_main_dr_image_me);
        run.click(R.id.activity_personal_details_address);
        ListView list = run.top(AddressManagementActivity.class).findViewById(R.id.activity_address_management_list);
        // Edits the second seeded address.
        run.click(list.getChildAt(1).findViewById(R.id.item_address_management_edit));
        AddressRedactActivity redact = run.top(AddressRedactActivity.class);
        assertEquals("编辑收货地址", title());
        EditText detail = redact.findViewById(R.id.activity_address_redact_edit_address);
        assertEquals("2号", detail.getText().toString());
        detail.setText("2号楼");
        ((Switch) redact.findViewById(R.id.activity_address_redact_switch)).setChecked(true);
        run.click(R.id.activity_address_redact_text_save);
        assertEquals("编辑成功", toast());
        // Made default, the edited address moves to the top and the other loses its mark.
        assertEquals("[李四 13900000000 广东省 广州市 天河区,2号楼 默认, 张三 13900000000 广东省 广州市 天河区,1号]", rows(list).toString());
    }

    @Test
    public void doorRepairPicksAnAddressFromTheList() throws Exception {
        login("13800000011");
        seed("张三", "1号");
        seed("李四", "2号");
        RecyclerView grid = run.top().findViewById(R.id.activity_main_recycler);
        // Grid position 0 opens door repair.
        run.click(grid.findViewHolderForAdapterPosition(0).itemView);
        TextView address = run.top(TheDoorRepairActivity.class).findViewById(R.id.fragment_the_door_repair_address);
        // The default address, the first one seeded, is filled in as region and detail joined by a
        // space.
        assertEquals("广东省 广州市 天河区 1号", address.getText().toString());
        run.click(address);
        ListView list = run.top(AddressManagementActivity.class).findViewById(R.id.activity_address_management_list);
        // Reached from the repair screen, the list is in picking mode: a tap on row 1 sends that
        // address back.
        list.performItemClick(list.getChildAt(1), 1, 1);
        run.run(300);
        run.top(TheDoorRepairActivity.class);
        assertEquals("广东省 广州市 天河区 2号", address.getText().toString());
    }

    @Test
    public void passwordRowOpensChangePasswordAndBackLeadsToMain() throws Exception {
        details();
        run.click(R.id.activity_personal_details_password);
        run.top(ChangePasswordActivity.class);
        assertEquals("修改密码", title());
        run.back();
        run.top(PersonalDetailsActivity.class);
        // Back from personal details leads to the main screen.
        run.back();
        run.top(MainActivity.class);
    }
}
