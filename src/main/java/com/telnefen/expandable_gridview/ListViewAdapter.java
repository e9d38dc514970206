/*
 * Adapter for an expandable list in which each group row shows an icon, a title and an open/closed
 * arrow. Each group's child is a three-column grid of names. Group and child counts come from
 * treeNodes, while titles and grid names are read by index from typeList, so both lists must stay
 * aligned with group positions. getChildView builds the grid and tags it with its group. A tapped
 * cell then reaches onItemClick, which passes the group and cell index to the registered
 * OnItemItemClick.
 */
package com.telnefen.expandable_gridview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.telnefen.bravolor.R;
import com.telnefen.bravolor.bean.WheelBean;
import com.telnefen.bravolor.bean.WheelSecondBean;
import com.telnefen.bravolor.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseExpandableListAdapter implements AdapterView.OnItemClickListener{
	
	public final static int PaddingLeft = 36;
	/**
	 * Row height in pixels used by getTextView's layout params.
	 */
	public final static int ItemHeight = 51;
	private int myPaddingLeft = 0;
	
	
	private Context parentContext;
	/**
	 * One group: parent is what getGroup returns, and the size of childs is that group's child
	 * count.
	 */
	public static class TreeNode {
		public Object parent;
		public ArrayList<Object> childs = new ArrayList<Object>();
	}
	
	private ArrayList<TreeNode> treeNodes = new ArrayList<TreeNode>();
	private LayoutInflater layoutInflater;
	private MyGridView toolbarGrid;
	
    ArrayList<WheelBean> typeList = new ArrayList<WheelBean>(10);
    /**
     * Rebuilt on every getChildView: TypeInfo[i][j] is the name of the j-th data entry of typeList
     * element i.
     */
    String[][] TypeInfo;
    String[] TYPE_TITLE;
    int group;
	// 类型
 	int[] ImageResource={R.drawable.sousuo_yunfu,
 			R.drawable.sousuo_buyu,
 			R.drawable.sousuo_naifen,
 			R.drawable.sousuo_xihu,
 			R.drawable.sousuo_fuzhuang,
 			R.drawable.sousuo_che,
 			R.drawable.sousuo_wanju};
 	OnItemItemClick onItemItemClick;
 

	public interface OnItemItemClick{
		/**
		 * position is the group index and child is the index of the grid cell.
		 */
		void getClick(int position,int child);
	}
	
	/**
	 * treeNodes starts empty, so getGroupCount returns 0 until UpdateTreeNode supplies nodes.
	 */
	public ListViewAdapter(Context context, int myPaddingLeft, ArrayList<WheelBean> arrayList) {
		parentContext = context;
		this.myPaddingLeft = myPaddingLeft;
		typeList = arrayList;
	}
	
	
	public void setOnItemItemClick(OnItemItemClick onItemItemClick){
		this.onItemItemClick = onItemItemClick;
	}

	public ArrayList<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	/**
	 * Keeps the caller's list by reference and does not notify the list view itself.
	 */
	public void UpdateTreeNode(ArrayList<TreeNode> nodes) {
		treeNodes = nodes;
	}

	/**
	 * Clears in place, so it also empties the list that was passed to UpdateTreeNode.
	 */
	public void RemoveAll() {
		treeNodes.clear();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	public static TextView getTextView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ItemHeight);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return textView;
	}
	
	

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Tools.getLog(0, "aaa", "groupPosition==== " + groupPosition);
		Tools.getLog(0, "aaa", "childPosition==== " + childPosition);
		// Records the group of the most recently built child view. onItemClick reports the group
		// kept as the tag of the grid that was tapped.
		group = groupPosition;
		 // A recycled child view is reused; inflation happens only when none is supplied.
		 if(convertView==null){	
			 layoutInflater = (LayoutInflater) parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView=layoutInflater.inflate(R.layout.eitem_gridview, null);
			}
		   toolbarGrid=(MyGridView)convertView.findViewById(R.id.GridView_toolbar);
		   // The grid is reconfigured on every call, whether the view is new or recycled.
		   toolbarGrid.setColumnWidth(5);
		   toolbarGrid. setNumColumns(3);
		   toolbarGrid.setGravity(Gravity.CENTER );
		   toolbarGrid.setHorizontalSpacing(8);
		   toolbarGrid.setVerticalSpacing(1);
		   // Example: two beans with 3 and 5 data entries give rows of length 3 and 5.
		   TypeInfo = new String[typeList.size()][];
		   for(int i = 0;i<typeList.size();i++){
			   // toArray fills and returns the array that was passed in when it is large enough,
			   // as it is here.
			   WheelSecondBean[] beanList = new WheelSecondBean[ typeList.get(i).getData().size()];
			   WheelSecondBean[] beanList1 = typeList.get(i).getData().toArray(beanList);
			   TypeInfo[i] = new String[typeList.get(i).getData().size()];
	           for(int j = 0;j<TypeInfo[i].length;j++){
	        	   TypeInfo[i][j] = beanList1[j].getName();
	            }
		   }
		   toolbarGrid.setAdapter(getMenuAdapter(TypeInfo[groupPosition]));
		   toolbarGrid.setOnItemClickListener(this);
		   // The group index is stored on the grid because onItemClick only receives the grid, not
		   // the group.
		   toolbarGrid.setTag(groupPosition);
		
		return convertView;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Tools.getLog(0, "aaa", "getGroupView isExpanded ====== " + isExpanded);
		// A new layout is inflated on every call and convertView is not used, so no visibility
		// needs to be reset.
		View layout= LayoutInflater.from(parentContext).inflate(R.layout.expandable_group_item, null);
		ImageView image=(ImageView)layout.findViewById (R.id.expandable_group_item_image);
		// groupPosition indexes ImageResource, which holds seven icons.
		image.setImageResource(ImageResource[groupPosition]);
		TextView my_text = (TextView) layout.findViewById(R.id.typeTitle);
		ImageView img = (ImageView) layout.findViewById(R.id.image);
		if(isExpanded){
			img.setImageResource(R.drawable.sousuo_down);
		}else{
			img.setImageResource(R.drawable.gerenzhongxin_jiantou);
		}
		int size = typeList.size();
		TYPE_TITLE = new String[size];
		for(int i = 0;i<size;i++){
			TYPE_TITLE[i] = typeList.get(i).getName();
		}
		
		my_text.setText(TYPE_TITLE[groupPosition]);
		
		// Only the last group swaps the normal divider for wire_last.
		if(treeNodes.size()-1==groupPosition)
		{
			View wire = layout.findViewById(R.id.wire);
			View wire_last = layout.findViewById(R.id.wire_last);
			
			wire.setVisibility(View.GONE);
			wire_last.setVisibility(View.VISIBLE);
		}
		
		return layout;
		
	}

	/**
	 * Ids are the positions themselves, which matches hasStableIds returning true.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	public int getGroupCount() {
		return treeNodes.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Each name becomes a one-entry map under "itemText", which SimpleAdapter binds to item_text
	 * in each cell.
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray) {
		   ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		   for (int i = 0; i < menuNameArray.length; i++) {
		    HashMap<String, Object> map = new HashMap<String, Object>();
		    map.put("itemText", menuNameArray[i]);
		    data.add(map);
		   }
		   return new SimpleAdapter(parentContext, data,R.layout.item_egridview,new String[] { "itemText" }, new int[] { R.id.item_text });
		  }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(onItemItemClick != null){
			// Example: tapping the third cell of group 1 calls getClick(1, 2).
			onItemItemClick.getClick((Integer) parent.getTag(), position);
		}
	}
}
