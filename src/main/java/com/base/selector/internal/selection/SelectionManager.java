/*
 * Keeps the user's current media selection as a list, plus a collectionType code that sums up its
 * contents: 0 empty, 1 images only, 2 videos only, 3 both. Only addSelected, removeSelected and
 * restoreState update the code along with the list; selectedItems is public, so direct edits to it
 * leave the code stale. canSelect checks the count limit and the image/video mixing rule, both
 * read from the shared SelectionSpec instance, and passes any refusal to IncapableCause. The
 * selection and the code are saved to and restored from a Bundle under fixed keys.
 */
package com.base.selector.internal.selection;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;

import com.base.selector.R;
import com.base.selector.internal.entity.IncapableCause;
import com.base.selector.internal.entity.Media;
import com.base.selector.internal.entity.SelectionSpec;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <选择器管理>
 * 集合类型：0=未定,1=图片,2=视频,3=混合
 */
public final class SelectionManager {
    private final Context context;

    /**
     * Membership checks in this class match by media id rather than by list equality.
     */
    public List<Media> selectedItems;

    public int collectionType = 0;

    public SelectionManager(Context context) {
        this.context = context;
        selectedItems = new LinkedList<>();
    }

    //从保存恢复
    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            // A missing list leaves the current selection untouched, yet the type code below is
            // still overwritten, falling back to 0 when its key is absent.
            ArrayList<Media> items = bundle.getParcelableArrayList("state_selection");
            if (items != null) {
                selectedItems.clear();
                selectedItems.addAll(items);
            }
            collectionType = bundle.getInt("state_collection_type", 0);
        }
    }

    //保存到Bundle
    public final void saveState(Bundle bundle) {
        // Copied into an ArrayList because putParcelableArrayList needs one and the selection is a
        // LinkedList; restoreState reads these same keys.
        bundle.putParcelableArrayList("state_selection", new ArrayList<>(selectedItems));
        bundle.putInt("state_collection_type", collectionType);
    }

    /**
     * Same keys and content as saveState, written into a fresh Bundle.
     */
    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("state_selection", new ArrayList<>(selectedItems));
        bundle.putInt("state_collection_type", collectionType);
        return bundle;
    }

    /**
     * A type conflict throws rather than returning false, so checking canSelect first avoids the
     * exception; neither the count limit nor duplicates are checked here.
     */
    public final boolean addSelected(Media data) {
        //1 检测类型是否一致
        if (isMixedTypeConflict(data)) {
            throw new IllegalArgumentException("Can't select images and videos at the same time.");
        }

        //2 添加候选集
        boolean add = selectedItems.add(data);
        //3 更新集合状态
        if (add) {
            // 初始状态
            if (collectionType == 0) {
                // An item that is neither image nor video leaves an empty selection at 0.
                if (data.isImage()) {
                    collectionType = 1;
                } else if (data.isVideo()) {
                    collectionType = 2;
                }
                //集合存在图片->视频
            } else if (collectionType == 1) {
                if (data.isVideo()) {
                    collectionType = 3;
                }
                //集合存在视频->图片
            } else if (collectionType == 2) {
                if (data.isImage()) {
                    collectionType = 3;
                }
            }
        }
        // LinkedList.add never rejects an element, so this is always true and the type update
        // above always runs.
        return add;
    }

    /**
     * Finds the first item with the same id, so a different Media instance for the same file still
     * removes the stored one.
     */
    public final boolean removeSelected(Media data) {
        boolean removed = false;
        for (Media m : selectedItems) {
            if (m.id == data.id) {
                removed = selectedItems.remove(m);
                // Leaving the loop right after removal means the iterator is never advanced over
                // the just-modified list.
                break;
            }
        }
        if (removed) {
            //选品为空，则设为初始状态
            if (selectedItems.size() == 0) {
                collectionType = 0;
                //混合选品，重新判断类型
            } else if (collectionType == 3) {
                // Only a mixed selection can change kind on removal; a pure image or video list
                // keeps its code. Example: images A and B plus video V give 3, and removing V
                // leaves only images, so the code becomes 1.
                boolean hasImage = false;
                boolean hasVideo = false;
                for (Media item : selectedItems) {
                    if (item.isImage() && !hasImage) {
                        hasImage = true;
                    }
                    if (item.isVideo() && !hasVideo) {
                        hasVideo = true;
                    }
                }
                if (hasImage && hasVideo) {
                    collectionType = 3;
                } else if (hasImage) {
                    collectionType = 1;
                } else if (hasVideo) {
                    collectionType = 2;
                }
            }
        }
        return removed;
    }


    /**
     * <获取选中文件>
     */
    public final ArrayList<Media> getSelectedItems() {
        // Returns a copy, so callers can change it without touching the selection.
        return new ArrayList<>(selectedItems);
    }

    /**
     * <以uri方式获取选中文件 >
     */
    public final List<Uri> getSelectedUris() {
        List<Uri> uriList = new ArrayList<>();
        for (Media item : selectedItems) {
            uriList.add(item.contentUri);
        }
        return uriList;
    }

    /**
     * <以路径方式获取选中文件>
     */
    public final List<String> getSelectedPaths() {
        List<String> pathList = new ArrayList<>();
        for (Media item : selectedItems) {
            pathList.add(item.path);
        }
        return pathList;
    }

    /**
     * <查看是否在候选集>
     */
    public final boolean isSelected(Media item) {
        for (Media e : selectedItems) {
            if (e.id == item.id) {
                return true;
            }
        }
        return false;
    }


    /**
     * Passes the cause, null when selection is allowed, to IncapableCause.handleCause and returns
     * true only when there was none.
     */
    public final boolean canSelect(Media item) {
        IncapableCause cause = getSelectionError(item);
        IncapableCause.handleCause(context, cause);
        return cause == null;
    }

    /**
     * <检查错误原因>
     *
     * @param item
     * @return 原因
     */
    private IncapableCause getSelectionError(Media item) {
        // Selection is refused once the list holds the maximum count or more.
        boolean overFlow = selectedItems.size() >= getMaxSelectable();
        // The count check runs first, so a full selection reports the limit even when the item
        // would also conflict; a limit of 9 with 9 selected gives 9 >= 9 and the over-count
        // message.
        if (overFlow) {
            final int maxCount = getMaxSelectable();
            String cause;
            try {
                // Uses the plural resource with the limit as both quantity and format argument,
                // and falls back to a plain string when the plural is not found.
                cause = context.getResources().getQuantityString(
                        R.plurals.error_over_count,
                        maxCount,
                        maxCount);
            } catch (Resources.NotFoundException e) {
                cause = context.getString(R.string.error_over_count, maxCount);
            }
            return new IncapableCause(cause);
        } else if (isMixedTypeConflict(item)) {
            return new IncapableCause(context.getString(R.string.error_type_conflict));
        }
        return null;
    }

    public final int countOversized() {
        int count = 0;
        // The unit is fixed to M, so only the megabyte branch runs and each image's byte size is
        // divided by 1024 twice. For example, 2,100,000 bytes is about 2.0027 and rounds to 2.00,
        // which a limit of 2 does not count, while 2,700,000 bytes becomes 2.57 and is counted.
        for (int i = 0; i < getCount(); i++) {
            Media media = getSelectedItems().get(i);
            if (media.isImage()) {
                double fileSize = media.size;
                String toCompareFileSizeUnit = "M";
                double unitSize = 0;
                switch (toCompareFileSizeUnit) {
                    case "K":
                        unitSize = fileSize / 1024;
                        break;
                    case "M":
                        unitSize = fileSize / 1024 / 1024;
                        break;
                    case "GB":
                        unitSize = fileSize / 1024 / 1024 / 1024;
                        break;
                    case "TB":
                        unitSize = fileSize / 1024 / 1024 / 1024 / 1024;
                        break;
                    default:
                        unitSize = fileSize / 1024;
                        break;
                }

                BigDecimal bigDecimal = new BigDecimal(unitSize);
                // Rounded half-up to two decimals before comparing with originalMaxSize; only
                // images are counted.
                float roundedSize = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                SelectionSpec spec = SelectionSpec.SelectionSpecHolder.getInstance();
                if (roundedSize > spec.originalMaxSize) {
                    count++;
                }
            }
        }
        return count;
    }

    public final int getCount() {
        return selectedItems.size();
    }

    //得到最大可选择个数
    private int getMaxSelectable() {
        SelectionSpec spec = SelectionSpec.SelectionSpecHolder.getInstance();
        // A positive maxSelectable overrides the per-type limits; an empty (0) or mixed (3)
        // selection may still take either type, so it gets both limits together.
        if (spec.maxSelectable > 0) {
            return spec.maxSelectable;
        } else if (collectionType == 1) {
            return spec.maxImageSelectable;
        } else if (collectionType == 2) {
            return spec.maxVideoSelectable;
        }
        // With maxSelectable 0 and limits of 9 images and 1 video, an image-only selection may
        // hold 9, while an empty or mixed one may hold 10.
        return spec.maxImageSelectable + spec.maxVideoSelectable;
    }

    public final boolean isMixedTypeConflict(Media item) {
        SelectionSpec spec = SelectionSpec.SelectionSpecHolder.getInstance();
        // Conflicts exist only when mediaTypeExclusive is set; otherwise images and videos mix freely and
        // the type can become 3.
        if (spec.mediaTypeExclusive) //只处理多选时
        {   //当前为多选时，且图片选品时已有视频，或视频选品时已有图片
            // With the flag set and images selected (1), a video conflicts and an image does not;
            // an empty selection (0) never conflicts.
            return (item.isImage() && (collectionType == 2 ||
                    collectionType == 3)
                    || (item.isVideo() && (collectionType == 1 ||
                    collectionType == 3)));
        }
        return false;
    }
}
