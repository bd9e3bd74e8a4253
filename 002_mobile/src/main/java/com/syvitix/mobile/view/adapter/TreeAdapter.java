/*
 * Supplies a two-level list to a TreeView. Group headers come from groupNames, and the child rows
 * come from the ScanItem[][] array with the same group index. Five status fields, one per group
 * position 0 to 4, hold the scan state shown as the header's status icon. getChildView updates
 * those fields as each child row is bound, and getGroupView and bindGroupHead read them when
 * drawing headers. setInflater must be called before the list asks for any view. setGroupNames and
 * setChildItems must supply matching group counts.
 */
package com.syvitix.mobile.view.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitix.mobile.R;
import com.syvitix.mobile.app.model.ScanItem;
import com.syvitix.mobile.view.TreeView;

import java.util.HashMap;

public class TreeAdapter extends BaseExpandableListAdapter {

    /**
     * Its length is the group count, and the empty default keeps the list empty until
     * setGroupNames is called.
     */
    private String[] groupNames = new String[0];

    /**
     * Rows are indexed by group position, so there must be at least as many rows as group names. A
     * null row counts as a group with no children.
     */
    private ScanItem[][] childItems = new ScanItem[0][];

    private LayoutInflater inflater;

    // 扫描条目检测状态:0 表示未检测,1 表示正常,-1 表示存在异常
    private int infoStatus = 0;
    /**
     * Group 0 uses infoStatus. Groups 1 to 4 use driveStatus, maintainStatus, obdStatus and
     * faultStatus, in that order.
     */
    private int driveStatus = 0;
    private int maintainStatus = 0;
    private int obdStatus = 0;
    private int faultStatus = 0;

    /**
     * Read only by getChildLayoutType, to ask whether a group is expanded.
     */
    private TreeView treeView;

    // 扫描条目结果值集合
    @SuppressLint("UseSparseArrays")
    private HashMap valueMap = new HashMap();

    /**
     * Every collaborator arrives later through a setter.
     */
    public TreeAdapter() {

    }

    /**
     * Throws ArrayIndexOutOfBoundsException for positions outside the arrays, and
     * NullPointerException when that group's row is null.
     */
    public ScanItem getChildItem(int groupPosition, int childPosition) {
        return childItems[groupPosition][childPosition];
    }

    /** 设置车辆信息扫描状态 */
    public void setInfoStatus(int infoStatus) {
        this.infoStatus = infoStatus;
    }

    /** 设置布局填充器 */
    public void setInflater(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    /**
     * 绑定一级条目布局
     * 
     * @param headerView 一级条目视图
     * @param groupPosition 一级条目位置
     */
    public void bindGroupHead(View headerView, int groupPosition, int childPosition, int alpha) {
        // Fills an externally supplied header with the same name, icon and status image as
        // getGroupView, but leaves the expand indicator and background alone. Positions above 4
        // get only the name.
        TextView head = (TextView) headerView.findViewById(R.id.group_name);
        head.setText(groupNames[groupPosition]);
        ImageView statusImg = (ImageView) headerView.findViewById(R.id.statusImg);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.onekey_item_head_imgId);
        if (groupPosition == 0) {
            imageView.setImageResource(R.drawable.car_info);
            // 车辆信息,扫描状态
            if (infoStatus == 0) {
                // Resource id 0 clears the image, so an unchecked group shows no status icon.
                statusImg.setImageResource(0);
            } else if (1 == infoStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == infoStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        } else if (1 == groupPosition) {
            imageView.setImageResource(R.drawable.drive_action);
            // 驾驶行为,扫描状态
            if (driveStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == driveStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == driveStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        } else if (2 == groupPosition) {
            imageView.setImageResource(R.drawable.car_maintain_status);
            // 车辆保养状态,扫描状态
            if (maintainStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == maintainStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == maintainStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        } else if (3 == groupPosition) {
            imageView.setImageResource(R.drawable.obd_data);
            // 诊断数据流,扫描状态
            if (obdStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == obdStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == obdStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        } else if (4 == groupPosition) {
            imageView.setImageResource(R.drawable.system_fault);
            // 系统故障,扫描状态
            if (faultStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == faultStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == faultStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        }
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    /**
     * Kept by reference. Nothing here notifies the list, so a redraw has to be triggered
     * separately after replacing it.
     */
    public void setGroupNames(String[] groupNames) {
        this.groupNames = groupNames;
    }

    /**
     * Kept by reference with no notification, like setGroupNames.
     */
    public void setChildItems(ScanItem[][] childItems) {
        this.childItems = childItems;
    }

    /**
     * 判断子item是什么类型的
     * 
     * @param groupPosition 一级条目的序号
     * @param childPosition 二级条目的序号
     * @return 条目类型(1 为正文,2 为尾项)
     */
    public int getChildLayoutType(int groupPosition, int childPosition) {
        // With 3 children, position 2 gives 2 and positions 0 and 1 give 1. When a group has 0
        // children its last index is -1, so position -1 takes the first branch. It then yields 0
        // for group 0 and 2 for any other group.
        int type = 0;
        int childCount = getChildrenCount(groupPosition);
        if (childPosition == (childCount - 1)) {
            // 最后一个子条目为尾项类型
            if (groupPosition != 0 || childCount != 0) {
                type = 2;
            }
        } else if (childPosition != -1 || treeView.isGroupExpanded(groupPosition)) {
            // 二级条目正文类型
            type = 1;
        }
        return type;
    }

    /** 设置驾驶行为状态 */
    public void setDriveStatus(int driveStatus) {
        this.driveStatus = driveStatus;
    }

    /** 车辆保养状态 */
    public void setMaintainStatus(int maintainStatus) {
        this.maintainStatus = maintainStatus;
    }

    /** 保存条目对应的值 */
    public void putValue(int type, int exist) {
        // Both ints are boxed to Integer, and a repeated type overwrites the earlier value.
        valueMap.put(type, exist);
    }

    /**
     * 设置诊断数据流扫描状态
     */
    public void setObdStatus(int obdStatus) {
        this.obdStatus = obdStatus;
    }

    /**
     * 设置系统故障扫描状态
     */
    public void setFaultStatus(int faultStatus) {
        this.faultStatus = faultStatus;
    }

    /**
     * 获取条目对应的值,不存在时返回 0
     * 
     * @param type
     * @return
     */
    public int getValue(int type) {
        // The Integer cast holds because putValue, the only writer of this private map, always
        // stores boxed ints.
        return valueMap.containsKey(type) ? ((Integer) valueMap.get(type)).intValue() : 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The ids are unique only within one group. BaseExpandableListAdapter combines them with
        // the group id when a combined id is needed.
        return childPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // A recycled row keeps the previous child's text and colours, so every field below is set
        // again on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tree_view_item, null);
        }
        TextView item1 = (TextView) convertView.findViewById(R.id.item_one);
        item1.setTextColor(Color.rgb(0, 0x33, 0x66));
        TextView item2 = (TextView) convertView.findViewById(R.id.item_two);
        item2.setTextColor(Color.rgb(164, 190, 89));
        TextView item3 = (TextView) convertView.findViewById(R.id.item_three);
        // 状态为 0 表示正常
        if (getChildItem(groupPosition, childPosition).getStatus() == 0) {
            if (groupPosition == 0 && infoStatus != -1) {
                infoStatus = 1;
            } else if (1 == groupPosition && driveStatus != -1) {
                driveStatus = 1;
            } else if (2 == groupPosition && maintainStatus != -1) {
                maintainStatus = 1;
            } else if (3 == groupPosition && obdStatus != -1) {
                obdStatus = 1;
            } else if (4 == groupPosition && faultStatus != -1) {
                faultStatus = 1;
            }
            item3.setTextColor(Color.rgb(102, 204, 102));
        } else {
            if (groupPosition == 0) {
                infoStatus = -1;
            } else if (1 == groupPosition) {
                driveStatus = -1;
            } else if (2 == groupPosition) {
                maintainStatus = -1;
            } else if (3 == groupPosition) {
                obdStatus = -1;
            } else if (4 == groupPosition) {
                faultStatus = -1;
            }
            item3.setTextColor(Color.RED);
        }
        item1.setText(getChildItem(groupPosition, childPosition).getName());
        item2.setText(getChildItem(groupPosition, childPosition).getValue());
        item3.setText(getChildItem(groupPosition, childPosition).getResult());

        View headView = inflater.inflate(R.layout.one_key_item_head, null);
        ImageView statusImg = (ImageView) headView.findViewById(R.id.statusImg);
        if (groupPosition == 0) {
            if (infoStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == infoStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == infoStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }

        } else if (1 == groupPosition) {
            if (driveStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == driveStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == driveStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        } else if (2 == groupPosition) {
            if (maintainStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == maintainStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == maintainStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        } else if (3 == groupPosition) {
            if (obdStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == obdStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == obdStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        } else if (4 == groupPosition) {
            if (faultStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == faultStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == faultStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null row gives 0 here instead of throwing.
        return childItems[groupPosition] == null ? 0 : childItems[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groupNames.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header keeps its old icon, status and background, so each branch below resets
        // all three.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.one_key_item_head, null);
        }
        TextView head = (TextView) convertView.findViewById(R.id.group_name);
        head.setText(groupNames[groupPosition]);

        ImageView indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
        RelativeLayout rootlayout = (RelativeLayout) convertView.findViewById(R.id.group_item_layout_id);

        // The expand state comes from the list, and the arrow is swapped through the background,
        // not the image source.
        if (isExpanded) {
            indicator.setBackgroundResource(R.drawable.channel_down_hl);
        } else {
            indicator.setBackgroundResource(R.drawable.channel_right_hl);
        }

        ImageView statusImg = (ImageView) convertView.findViewById(R.id.statusImg);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.onekey_item_head_imgId);
        // Group 0 takes the top selector, group 4 the bottom selector, and groups 1 to 3 the plain
        // rectangle. Positions above 4 keep whatever a recycled view already showed.
        if (groupPosition == 0) {
            imageView.setImageResource(R.drawable.car_info);
            if (infoStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == infoStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == infoStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
            rootlayout.setBackgroundResource(R.drawable.list_top_selector);
        } else if (1 == groupPosition) {
            imageView.setImageResource(R.drawable.drive_action);
            if (driveStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == driveStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == driveStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
            rootlayout.setBackgroundResource(R.drawable.list_rect_selector);
        } else if (2 == groupPosition) {
            imageView.setImageResource(R.drawable.car_maintain_status);
            if (maintainStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == maintainStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == maintainStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
            rootlayout.setBackgroundResource(R.drawable.list_rect_selector);
        } else if (3 == groupPosition) {
            imageView.setImageResource(R.drawable.obd_data);
            if (obdStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == obdStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == obdStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
            rootlayout.setBackgroundResource(R.drawable.list_rect_selector);
        } else if (4 == groupPosition) {
            imageView.setImageResource(R.drawable.system_fault);
            if (faultStatus == 0) {
                statusImg.setImageResource(0);
            } else if (1 == faultStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_right);
            } else if (-1 == faultStatus) {
                statusImg.setImageResource(R.drawable.onekey_item_warming);
            }
            rootlayout.setBackgroundResource(R.drawable.list_bottem_selector);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // This holds only while the arrays are not reordered, because ids equal positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so child clicks reach the list's listeners.
        return true;
    }
}
