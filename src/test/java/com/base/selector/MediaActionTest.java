/*
 * Exercises the media picker end to end from a host activity. Each test writes files onto
 * Robolectric's external storage with chosen sizes and modification times, then starts the picker
 * through MediaAction.from(host)...forResult(REQ). Robolectric only records started activities, so
 * picker() builds MediaSelectActivity from the intent the host recorded, and preview() builds
 * AlbumPreviewActivity from the intent the picker recorded. Results are fed back by hand with
 * receiveResult. Clicks and waits go through click, idle and waitFor, which advance the paused
 * main looper. Files must therefore exist before forResult, and preview() works only after a click
 * that starts the preview.
 */
package com.base.selector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.base.adapter.pager.BasePagerAdapter;
import com.alvatix.base.dialog.CommonDialog;
import com.alvatix.base.view.TitleView;
import com.base.selector.engine.ImageEngine;
import com.base.selector.engine.impl.GlideEngine;
import com.base.selector.engine.impl.PicassoEngine;
import com.base.selector.internal.entity.Media;
import com.base.selector.internal.ui.AlbumPreviewActivity;
import com.base.selector.internal.ui.adapter.AlbumMediaAdapter;
import com.base.selector.internal.ui.dialog.IncapableDialog;
import com.base.selector.internal.ui.dialog.ListDialogFragment;
import com.base.selector.internal.ui.view.SelectorJzvdStd;
import com.base.selector.ui.MediaSelectActivity;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static android.app.Activity.RESULT_OK;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each job of the picker, driven through MediaAction from a calling activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaActionTest {
    /**
     * Request code every forResult uses; picker() asserts the host started the picker with it.
     */
    private static final int REQ = 2020;
    /**
     * Bytes written into a.png by the thumbnail test, which expects the loaded bitmap's pixel
     * (1,1) to be red.
     */
    private static final byte[] RED_PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mP4z8AARwzEcQCukw/xOF6MEQAAAABJRU5ErkJggg==", 0);
    private FragmentActivity host;

    @Before
    public void setUp() {
        // Io-scheduler work runs inline on the calling thread, so media scans finish inside the
        // idle calls; tearDown resets the hook.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // Clears Glide's shared instance so image-engine state does not carry over into the next
        // test.
        Glide.tearDown();
    }

    @Test
    public void picksImagesNewestFirstByFolderUpToTheMaximum() throws Exception {
        // Ages 3, 2 and 1 minutes make c the newest, then b, then a, which is the order the grid
        // must show.
        File a = file("DCIM/Camera/a.jpg", 10, 3), b = file("DCIM/Camera/b.GIF", 10, 2), c = file("Pictures/Shots/c.jpg", 10, 1);
        // Though newest of all, this mp4 must stay out of the grid for this MimeType, as the next
        // assert shows.
        file("DCIM/Camera/v.mp4", 10, 0);
        List<List<String>> seen = new ArrayList<>();
        MediaAction.from(host).choose(new MimeType(1)).maxSelectable(2).setOnSelectedListener((u, paths) -> seen.add(paths)).forResult(REQ);
        MediaSelectActivity picker = picker(true).get();
        assertEquals(asList(c.getPath(), b.getPath(), a.getPath()), grid(picker));
        assertEquals(View.GONE, cell(picker, 0).findViewById(R.id.iv_gif).getVisibility());
        // Only b.GIF at index 1 shows the GIF badge, so the upper-case extension still counts.
        assertEquals(View.VISIBLE, cell(picker, 1).findViewById(R.id.iv_gif).getVisibility());
        click(check(picker, 0));
        click(check(picker, 1));
        // The third tick goes over maxSelectable(2) and is refused with a toast.
        click(check(picker, 2));
        assertEquals("最多只能选择 2 个文件", ShadowToast.getTextOfLatestToast());

        click(text(picker.getWindow().getDecorView(), "全部图片"));
        ListDialogFragment folders = (ListDialogFragment) picker.getSupportFragmentManager().findFragmentByTag("ListDialogFragment");
        // The row is the text's parent; "Camera (2)" holds a and b, so the grid narrows to b, then
        // a.
        click((View) text(folders.getView(), "Camera (2)").getParent());
        assertEquals(asList(b.getPath(), a.getPath()), grid(picker));
        // b, ticked earlier, stays ticked in the folder view, so the selection survives a folder
        // change.
        assertTrue(check(picker, 0).isSelected());

        TextView confirm = picker.findViewById(R.id.tv_confirm);
        assertEquals("确定(2)", confirm.getText().toString());
        click(confirm);
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        // Selection order, not grid order: c was ticked before b.
        assertEquals(asList(c.getPath(), b.getPath()), MediaAction.obtainPathResult(shadowOf(picker).getResultIntent()));
        // The listener fires on each accepted tick with the growing list, [c] then [c, b]; the
        // refused third tick adds nothing.
        assertEquals(asList(asList(c.getPath()), asList(c.getPath(), b.getPath())), seen);
    }

    @Test
    public void videosShowTheirDurationAndDoNotMixWithImages() throws Exception {
        File v = file("DCIM/v.mp4", 10, 1), i = file("DCIM/i.jpg", 10, 2);
        // A 65000 ms duration shows as "01:05": 65 s is 1 minute 5 seconds.
        ShadowMediaMetadataRetriever.addMetadata(v.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        MediaAction.from(host).choose(new MimeType(4)).countable(true).maxSelectable(9).forResult(REQ);
        MediaSelectActivity picker = picker(true).get();
        assertEquals(asList(v.getPath(), i.getPath()), grid(picker));
        TextView duration = cell(picker, 0).findViewById(R.id.tv_video_duration);
        assertEquals(View.VISIBLE, duration.getVisibility());
        assertEquals("01:05", duration.getText().toString());
        assertEquals(View.GONE, cell(picker, 1).findViewById(R.id.tv_video_duration).getVisibility());
        click(check(picker, 0));
        click(check(picker, 1));
        // With the video ticked, ticking the image is refused with a toast and stays unticked.
        assertEquals("不能同时选择图片和视频", ShadowToast.getTextOfLatestToast());
        assertFalse(check(picker, 1).isSelected());
    }

    @Test
    public void preselectedPathsComeBackTickedAndTheCallersListStays() throws Exception {
        File a = file("DCIM/a.jpg", 10, 3), b = file("DCIM/b.jpg", 10, 2);
        file("DCIM/c.jpg", 10, 1);
        ArrayList<String> list = new ArrayList<>(asList(a.getPath(), b.getPath()));
        // PersonalDetailsActivity's call
        MediaAction.from(host).choose(new MimeType(1)).countable(true).spanCount(4).imageEngine(new GlideEngine())
                .maxSelectable(1).originalEnable(false).setOnSelectedListener((uriList, pathList) -> {
        }).setSelectMediaPaths(list).forResult(REQ);
        MediaSelectActivity picker = picker(true).get();
        // c is newest at index 0, so the preselected a and b sit at indexes 1 and 2.
        assertTrue(check(picker, 1).isSelected());
        assertTrue(check(picker, 2).isSelected());
        // The caller's list keeps its contents and order after the picker opens.
        assertEquals(asList(a.getPath(), b.getPath()), list);
        click(check(picker, 0)); // already over the maximum of 1
        assertEquals("最多只能选择 1 个文件", ShadowToast.getTextOfLatestToast());
        assertFalse(check(picker, 0).isSelected());
        click(picker.findViewById(R.id.tv_confirm));
        // Returned as b then a, not in the caller's a, b order.
        assertEquals(asList(b.getPath(), a.getPath()), MediaAction.obtainPathResult(shadowOf(picker).getResultIntent()));
    }

    @Test
    public void previewShowsTheFolderOrTheSelectionHidesTheBarsOnATapAndTicksIntoTheGrid() throws Exception {
        File a = file("DCIM/a.jpg", 10, 2);
        file("DCIM/b.jpg", 10, 1);
        MediaAction.from(host).choose(new MimeType(1)).maxSelectable(9).forResult(REQ);
        MediaSelectActivity picker = picker(true).get();
        // Position 1 is a, the older file, so the preview opens on page "2/2".
        click(cell(picker, 1));
        AlbumPreviewActivity preview = preview(picker).get();
        View title = preview.findViewById(R.id.tv_title);
        assertEquals("2/2", ((TitleView) title).getTvTitle().getText().toString());
        View zoom = page(preview).findViewById(R.id.zoom_view);
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // A tap on the image hides the title and bottom bar; idle(1000) lets any hide or show
        // animation finish before checking.
        click(zoom);
        idle(1000);
        // The bottom bar is found as the grandparent of the select button.
        View bottomBar = (View) preview.findViewById(R.id.tv_select).getParent().getParent();
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.GONE, bottomBar.getVisibility());
        click(zoom);
        idle(1000);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        click(preview.findViewById(R.id.tv_select));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.rv_select).getVisibility());
        preview.onBackPressed();
        // Robolectric does not deliver results, so the preview's result is handed to the picker
        // with the intent that started it.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent,
                shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        idle(0);
        assertTrue(check(picker, 1).isSelected());
        assertEquals(a.getPath(), ((Media) adapter(picker).getItem(1)).path);
        click(picker.findViewById(R.id.tv_preview));
        View selection = preview(picker).get().findViewById(R.id.tv_title);
        // The preview button shows only the selection, so one item gives "1/1".
        assertEquals("1/1", ((TitleView) selection).getTvTitle().getText().toString());
    }

    @Test
    public void previewPlaysAndPausesAVideo() throws Exception {
        File v = file("Movies/v.mp4", 10, 1);
        // Registers a 65 s file at this path with the shadow player so the video can be prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(v.getPath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaAction.from(host).choose(new MimeType(3)).forResult(REQ);
        MediaSelectActivity picker = picker(true).get();
        click(cell(picker, 0));
        ActivityController<AlbumPreviewActivity> preview = preview(picker);
        SelectorJzvdStd player = page(preview.get()).findViewById(R.id.jzvd_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        click(player.startButton);
        JZMediaInterface.SAVED_SURFACE = null;
        // No real surface ever appears in the test, so the texture-ready callback is called by
        // hand to get playback going.
        player.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1, 1);
        waitFor(() -> player.state == Jzvd.STATE_PREPARED);
        MediaPlayer mp = ((JZMediaSystem) player.mediaInterface).mediaPlayer;
        ((JZMediaSystem) player.mediaInterface).onInfo(mp, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        waitFor(() -> player.state == Jzvd.STATE_PLAYING);
        // Pausing the preview activity pauses both the player state and the MediaPlayer, and
        // resuming restarts both.
        preview.pause();
        assertEquals(Jzvd.STATE_PAUSE, player.state);
        waitFor(() -> !mp.isPlaying());
        preview.resume();
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        waitFor(mp::isPlaying);
    }

    @Test
    public void originalSizeIsRefusedForAFileOverTheLimit() throws Exception {
        file("DCIM/small.jpg", 1024, 1);
        // 11 << 20 is 11,534,336 bytes, above the 10 MB limit in the message. big.jpg is older, so
        // it sits at index 1.
        file("DCIM/big.jpg", 11 << 20, 2);
        MediaAction.from(host).choose(new MimeType(1)).maxSelectable(9).originalEnable(true).forResult(REQ);
        MediaSelectActivity picker = picker(true).get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_original).getVisibility());
        click(check(picker, 0));
        click(cell(picker, 1));
        AlbumPreviewActivity preview = preview(picker).get();
        TextView original = preview.findViewById(R.id.tv_original);
        click(original);
        assertTrue(original.isSelected());
        click(preview.findViewById(R.id.tv_select));
        // Selecting the oversized file in the preview unticks "original" and shows an
        // IncapableDialog with the reason.
        assertFalse(original.isSelected());
        IncapableDialog refusal = (IncapableDialog) preview.getSupportFragmentManager().findFragmentByTag(IncapableDialog.class.getName());
        assertEquals("原图超过 10 MB，无法选择原图", refusal.getArguments().getString("extra_message"));
        TextView pickerOriginal = picker.findViewById(R.id.tv_original);
        // The preview's result was never passed back, so the picker's selection holds only
        // small.jpg and "original" can be ticked and reported in the result.
        click(pickerOriginal);
        assertTrue(pickerOriginal.isSelected());
        click(picker.findViewById(R.id.tv_confirm));
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra("extra_result_original_enable", false));
    }

    @Test
    public void refusedStorageLeadsToTheAppSettingsAndLoadsNothing() throws Exception {
        file("DCIM/a.jpg", 10, 1);
        MediaAction.from(host).choose(new MimeType(1)).forResult(REQ);
        // Without granted permissions the picker has to ask, and the request is answered by
        // calling onRequestPermissionsResult directly.
        MediaSelectActivity picker = picker(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        // Every requested permission is denied.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle(0);
        assertEquals(0, adapter(picker).getItemCount());
        CommonDialog dialog = (CommonDialog) picker.getSupportFragmentManager().findFragmentByTag("CommonDialog");
        click(text(dialog.getView(), "去设置"));
        Intent settings = shadowOf(picker).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + picker.getPackageName(), settings.getDataString());
        // "去设置" opens this package's app-details settings page and finishes the picker.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void grantedStorageLoadsTheMediaWhateverThePhoneStateAnswer() throws Exception {
        File a = file("DCIM/a.jpg", 10, 1);
        MediaAction.from(host).choose(new MimeType(1)).forResult(REQ);
        MediaSelectActivity picker = picker(false).get();
        ShadowActivity.PermissionsRequest request = shadowOf(picker).getLastRequestedPermission();
        int[] answers = new int[request.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            boolean storage = Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(request.requestedPermissions[i]);
            // Only storage is granted and every other requested permission is denied, yet the
            // media still loads.
            answers[i] = storage ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        picker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        idle(100);
        assertEquals(asList(a.getPath()), grid(picker));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void glideAndPicassoLoadTheThumbnails() throws Exception {
        // Created empty, then filled with the PNG bytes.
        File png = file("DCIM/a.png", 0, 1);
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(RED_PNG);
        }
        // The same grid and preview steps run once per engine, with no teardown in between.
        for (ImageEngine engine : new ImageEngine[]{new GlideEngine(), new PicassoEngine()}) {
            MediaAction.from(host).choose(new MimeType(1)).imageEngine(engine).forResult(REQ);
            MediaSelectActivity picker = picker(true).get();
            ImageView thumbnail = cell(picker, 0).findViewById(R.id.iv_img);
            // Engines decode off the main thread, so this polls until the bitmap arrives and its
            // pixel is red.
            waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(1, 1) == Color.RED);
            click(cell(picker, 0));
            ImageView shown = page(preview(picker).get()).findViewById(R.id.zoom_view);
            waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        }
        // one Picasso served the grid and the preview
        assertEquals(1, Thread.getAllStackTraces().keySet().stream().filter(t -> "Picasso-Dispatcher".equals(t.getName())).count());
    }

    @Test
    public void recreatingThePickerKeepsItsSelection() throws Exception {
        file("DCIM/a.jpg", 10, 2);
        file("DCIM/b.jpg", 10, 1);
        MediaAction.from(host).choose(new MimeType(1)).maxSelectable(9).forResult(REQ);
        ActivityController<MediaSelectActivity> picker = picker(true);
        click(check(picker.get(), 1));
        // The activity is destroyed and rebuilt; the tick and the count on the confirm button must
        // survive it.
        picker.recreate();
        idle(600);
        assertTrue(check(picker.get(), 1).isSelected());
        assertEquals("确定(1)", ((TextView) picker.get().findViewById(R.id.tv_confirm)).getText().toString());
    }

    // ---- helpers ----

    /** A file on external storage, modified `age` minutes before a fixed time. */
    private static File file(String path, long length, int age) throws Exception {
        // Resolves inside Robolectric's sandboxed external storage.
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(length);
        }
        // A fixed base time minus age minutes, so a larger age means an older file; for example,
        // age 3 gives 180,000 ms earlier.
        f.setLastModified(1_600_000_000_000L - age * 60_000L);
        return f;
    }

    /**
     * granted = true grants storage and phone state before the build, so the picker loads without
     * asking. The intent is taken off the host's queue, checked for REQ, built through setup, and
     * given 100 ms to load.
     */
    private ActivityController<MediaSelectActivity> picker(boolean granted) {
        if (granted) {
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        }
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(REQ, started.requestCode);
        ActivityController<MediaSelectActivity> c = Robolectric.buildActivity(MediaSelectActivity.class, started.intent).setup();
        idle(100);
        return c;
    }

    private static ActivityController<AlbumPreviewActivity> preview(Activity picker) {
        // peek leaves the intent queued, so a later getNextStartedActivityForResult can still pair
        // it with the preview's result.
        ShadowActivity.IntentForResult started = shadowOf(picker).peekNextStartedActivityForResult();
        ActivityController<AlbumPreviewActivity> c = Robolectric.buildActivity(AlbumPreviewActivity.class, started.intent).setup();
        idle(100);
        return c;
    }

    private static View page(AlbumPreviewActivity preview) {
        ViewPager pager = preview.findViewById(R.id.vp_view);
        // The primary item is the view of the page currently shown.
        return ((BasePagerAdapter<?>) pager.getAdapter()).getPrimaryItem();
    }

    private static AlbumMediaAdapter adapter(Activity picker) {
        return (AlbumMediaAdapter) ((RecyclerView) picker.findViewById(R.id.rv_content)).getAdapter();
    }

    private static List<String> grid(Activity picker) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter(picker).getItemCount(); i++) {
            paths.add(((Media) adapter(picker).getItem(i)).path);
        }
        return paths;
    }

    private static View cell(Activity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.rv_content);
        // RecyclerView gives no holder for unbound positions, so callers must ask only for cells
        // on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View check(Activity picker, int position) {
        return cell(picker, position).findViewById(R.id.iv_check);
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; returns null when none
     * does.
     */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks after the 500 ms the single-click listeners want between clicks. */
    private static void click(View v) {
        idle(600);
        assertTrue(v.performClick());
        // performClick must return true, which fails the test when the view has no click listener;
        // idle(0) then runs the work it posted.
        idle(0);
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock on and runs the tasks that come due; idle then
        // runs whatever is due at the new time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of 10 ms real sleep plus 10 ms of looper time, about 3 s in all, before
        // the final assert fails.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
