/*
 * Binds a list of preference rows, each offering up to five column buttons, to an Android list
 * view, and tracks which columns the user has toggled on. getView reuses row views through a
 * ViewHolder and passes each row to setConvertView. That method clears the buttons and fills them
 * from the row's columns. When diff is 1, it also colours them by position and attaches toggle
 * click handlers. Each button's hint carries its column id, name and selected flag, which the
 * click handlers and showSelected read back, while the shared selectedIds set lets the flag
 * survive rebinding. Every toggle is reported through PreferenceAdapterCallback as a 1/0 sign plus
 * the column id.
 */
package com.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.entity.PreferenceEntity;
import com.common.utils.CommonUtil;
import com.neusoft.oyahui.R;
import com.news.entity.ColumnEntity;
import com.news.logic.NewsLogic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 功能：偏好栏目列表的adapter
 */
public class PreferenceAdapter extends BaseAdapter {
	/**
	 * Built once from the constructor's context and used only to inflate the row layout for rows
	 * that have no recycled view.
	 */
	private LayoutInflater mInflater;
	/**
	 * Held by reference, not copied, so changes the caller makes to the same list show once the
	 * list view rebinds. getCount and getItem read it directly, so it must not be null.
	 */
	private List<PreferenceEntity> newsList = null;
	/**
	 * Context used for dp-to-pixel conversion, screen width, drawables and colours.
	 */
	private Context aty;
	/**
	 * Called on every button click without a null check, so it must be set whenever diff is 1 and
	 * buttons can be clicked.
	 */
	private PreferenceAdapterCallback mCallback;
	/**
	 * Image-loading settings: memory and disk caching, RGB_565 bitmaps (two bytes per pixel
	 * instead of four for ARGB_8888), and the target view cleared before each load.
	 */
	private DisplayImageOptions options;
	/**
	 * Only stored and returned through getWordSize and setWordSize; starts at 1.
	 */
	private int wordSize = 1;
	/**
	 * The three size pairs are computed once in the constructor from the screen width and fixed dp
	 * values, so they do not follow later screen rotation.
	 */
	private int width;
	private int height;
	private int width2;
	private int height2;
	private int width3;
	private int height3;
	private NewsLogic mLogic;
	/**
	 * Mode switch passed in by the caller. Only the value 1 turns on colouring, selected-state
	 * display and click handling in setConvertView. Any other value leaves the buttons with the
	 * layout's own look and no click handler set by this class.
	 */
	private int diff = 0;
	// Ids of the columns clicked to selected, so a row that is bound again keeps its state.
	private Set<String> selectedIds = new HashSet<String>();

	/**
	 * Keeps the arguments, creates the NewsLogic helper, derives the size pairs and builds the
	 * image options. Nothing here reads the list, so the list may still be empty when the adapter
	 * is created.
	 */
	public PreferenceAdapter(Context activity, List<PreferenceEntity> newsList,
			PreferenceAdapterCallback callback, int dif) {
		this.aty = activity;
		this.newsList = newsList;
		this.mInflater = LayoutInflater.from(activity);		
		this.mCallback = callback;
		this.diff = dif;
		mLogic = new NewsLogic(activity);

		// 计算图片缩放大小
		width = CommonUtil.Dp2Px(aty, 90.0F);
		// Fixed 90 by 70 dp box, converted to pixels for the current screen density.
		height = CommonUtil
				.Dp2Px(aty, 70.0F);
		// Full screen width less a 20 dp margin, with a height of one third. For example, a 1080
		// px screen where 20 dp is 60 px gives width2 = 1020 and height2 = 340.
		width2 = CommonUtil.getScreenWidth(aty)
				- CommonUtil.Dp2Px(aty, 20.0F);
		height2 = width2 / 3;
		// Screen width less two 20 dp margins, split into thirds with integer division. With the
		// same numbers, (1080 - 120) / 3 = 320.
		width3 = (CommonUtil.getScreenWidth(aty) - CommonUtil.Dp2Px(aty,
				20.0F) * 2) / 3;
		// Keeps a 4:3 width-to-height ratio. Multiplying before dividing avoids losing precision,
		// so 320 * 3 / 4 = 240.
		height3 = width3 * 3
				/ 4;

		// 构造DisplayImageOptions
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true).build();
	}

	@Override
	public int getCount() {
		// One list row per PreferenceEntity; an empty list shows no rows.
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entity itself, so callers must cast it back to PreferenceEntity.
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not stay with an entity when the list is reordered.
		return position;
	}

	public int getWordSize() {
		return wordSize;
	}

	public void setWordSize(int wordSize) {
		// Only the field changes; rows already on screen are not rebound by this call.
		this.wordSize = wordSize;
	}

	@Override
	public int getViewTypeCount() {
		// Tells the list view how many separate pools of recycled rows to keep.
		return 10;
	}

	/**
	 * Caches the five button lookups on the row view so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView titleA; // 栏目A
		TextView titleB; // 栏目B
		TextView titleC; // 栏目C
		TextView titleD; // 栏目D
		TextView titleE; // 栏目E
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		 ViewHolder holder;
		 // A null convertView means the list has no recycled row to offer, so a new one is
		 // inflated. Passing a null parent means the root's own layout parameters from the XML are
		 // not applied.
		 if (convertView == null) {
		 holder = new ViewHolder();
		 convertView = mInflater.inflate(R.layout.preference_list_item, null);
		// 查找控件
		 holder.titleA = (TextView) convertView
		 .findViewById(R.id.preference_list_item_title_A);
		 holder.titleB = (TextView) convertView
		 .findViewById(R.id.preference_list_item_title_B);
		 holder.titleC = (TextView) convertView
		 .findViewById(R.id.preference_list_item_title_C);
		 holder.titleD = (TextView) convertView
					 .findViewById(R.id.preference_list_item_title_D);
		 holder.titleE = (TextView) convertView
					 .findViewById(R.id.preference_list_item_title_E);
		 // The tag carries the holder, which lets the recycled-view branch below get the buttons
		 // back without searching.
		 convertView.setTag(holder);
		 } else {
		 holder = (ViewHolder) convertView.getTag();
		 }
		// Binding runs for both new and recycled rows, which is why setConvertView resets every
		// button before filling it.
		PreferenceEntity entity = newsList.get(position);
		setConvertView(holder, entity,position);
		return convertView;
	}

	/**
	 * 填充每一项的栏目按钮
	 * 
	 * @param holder
	 * @param newsInfo
	 * @param position
	 */
	private void setConvertView(final ViewHolder holder,
			final PreferenceEntity newsInfo,final int position) {
		// 设置标题
		int i = 0;
		// Every button is cleared and hidden first, so buttons without a column stay hidden.
		holder.titleA.setText(""); holder.titleA.setHint(""); holder.titleA.setVisibility(View.GONE);
		// The empty hint also matters: it splits into a single part, so showSelected leaves a
		// hidden button alone.
		holder.titleB.setText(""); holder.titleB.setHint(""); holder.titleB.setVisibility(View.GONE);
		holder.titleC.setText(""); holder.titleC.setHint(""); holder.titleC.setVisibility(View.GONE);
		holder.titleD.setText(""); holder.titleD.setHint(""); holder.titleD.setVisibility(View.GONE);
		holder.titleE.setText(""); holder.titleE.setHint(""); holder.titleE.setVisibility(View.GONE);
		// A row whose column list is null keeps all five buttons hidden and empty.
		if (newsInfo.getColumnNameA()!=null){
			// The counter i picks the button in list order: the first column goes to A, the second
			// to B, and so on. A sixth or later column matches no branch and gets no button.
			for (ColumnEntity column:newsInfo.getColumnNameA()){
				// Text shows the column name, while the hint keeps the id and selected flag for
				// the click handler.
				if (i==0){
					holder.titleA.setText(column.getColumnName());
					// Stores "id_name" in the hint. The click handlers split it on "_" to get the
					// id back and use the part count as the selected flag. A column clicked to
					// selected is bound again in the three-part form.
					holder.titleA.setHint(column.getColumnId()+"_"+column.getColumnName()+(selectedIds.contains(column.getColumnId())?"_1":""));
					holder.titleA.setVisibility(View.VISIBLE);
				}
				if (i==1){
					holder.titleB.setText(column.getColumnName());
					holder.titleB.setHint(column.getColumnId()+"_"+column.getColumnName()+(selectedIds.contains(column.getColumnId())?"_1":""));
					holder.titleB.setVisibility(View.VISIBLE);
				}
				if (i==2){
					holder.titleC.setText(column.getColumnName());
					holder.titleC.setHint(column.getColumnId()+"_"+column.getColumnName()+(selectedIds.contains(column.getColumnId())?"_1":""));
					holder.titleC.setVisibility(View.VISIBLE);
				}
				if (i==3){
					holder.titleD.setText(column.getColumnName());
					holder.titleD.setHint(column.getColumnId()+"_"+column.getColumnName()+(selectedIds.contains(column.getColumnId())?"_1":""));
					holder.titleD.setVisibility(View.VISIBLE);
				}
				if (i==4){
					holder.titleE.setText(column.getColumnName());
					holder.titleE.setHint(column.getColumnId()+"_"+column.getColumnName()+(selectedIds.contains(column.getColumnId())?"_1":""));
					holder.titleE.setVisibility(View.VISIBLE);
				}
				// Counts every column, including those beyond the fifth, so the branches above
				// stay tied to list order.
				i++;
			}

		}
		
		// The rest of the binding only happens in mode 1.
		if (diff == 1){
			// Picks one of five filled backgrounds from position % 5: remainder 1 is yellow, 2
			// purple, 3 green, 4 blue and 0 pink. For example, position 7 fails the first test
			// (11) but passes the second (10), so it is purple. Every remainder is covered, so
			// exactly one branch runs.
			if ((position+4) % 5 ==0){
				holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
				holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
				holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
				holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
				holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
			}else if ((position+3) % 5 ==0){
				holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
				holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
				holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
				holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
				holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
			}else if ((position+2) % 5 ==0){
				holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
				holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
				holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
				holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
				holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
			}else if ((position+1) % 5 ==0){
				holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
				holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
				holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
				holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
				holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
			}else if ((position) % 5 ==0){
				holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
				holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
				holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
				holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
				holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
			}
			
		
			
			// Resets text to white on all five buttons, because a recycled button may still carry
			// the light colour from a selected state.
			holder.titleA.setTextColor(aty.getResources().getColor(R.color.white));
			holder.titleB.setTextColor(aty.getResources().getColor(R.color.white));
			holder.titleC.setTextColor(aty.getResources().getColor(R.color.white));
			holder.titleD.setTextColor(aty.getResources().getColor(R.color.white));
			holder.titleE.setTextColor(aty.getResources().getColor(R.color.white));
			// Must run after the filled-background and white-text reset above. It then switches
			// only the buttons whose hint carries the selected flag to the outlined look, so
			// reversing the order would wipe the selected display.
			showSelected(holder.titleA, position);
			showSelected(holder.titleB, position);
			showSelected(holder.titleC, position);
			showSelected(holder.titleD, position);
			showSelected(holder.titleE, position);
			// Handlers are set again on every bind, so a recycled holder's buttons always capture
			// this bind's holder and position rather than those of the row they showed before.
			holder.titleA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Stays 0 unless this click selects the column; 0 is also sent when the hint
					// is empty.
					int sign = 0;
					// The hint is the only place the click gets the column id and current state
					// from; the button text is not read.
					String columnID = holder.titleA.getHint().toString();
					if (columnID!=null&&!columnID.equals("")){
						// The part count is a reliable state flag only while neither the id nor
						// the name contains an underscore, since each extra underscore adds a
						// part.
						String[] columnIDs = columnID.split("_");
						// Two parts means not yet selected, so this branch selects the column. Any
						// other count takes the deselect branch.
						if (columnIDs.length == 2) {
							// Uses the same position-to-colour mapping as the binding above, but
							// with the outlined drawable and the matching light text colour.
							if ((position+4) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow_border));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.light_yellow));
							}else if ((position+3) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple_border));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.light_purple));
							}else if ((position+2) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green_border));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.light_green));
							}else if ((position+1) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue_border));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.light_blue));
							}else if ((position) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink_border));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.light_pink));
							}
							// Recording the id in the shared set is what makes the selected look
							// come back when this row is bound again. The set is keyed by id
							// alone, so a column id that appears in several rows shows as selected
							// in all of them.
							sign = 1;
							selectedIds.add(columnIDs[0]);
							// Appends the flag to the full two-part hint, so "12_Sports" becomes
							// "12_Sports_1" and the next click takes the deselect branch.
							holder.titleA.setHint(columnID+"_"+"1");

						}else{
							// Deselect branch: restores the filled background and white text for
							// this position's colour.
							if ((position+4) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+3) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+2) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+1) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position) % 5 ==0){
								holder.titleA.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
								holder.titleA.setTextColor(aty.getResources().getColor(R.color.white));
							}
							sign = 0;
							selectedIds.remove(columnIDs[0]);
							// Rebuilds the two-part hint from the first two pieces, so
							// "12_Sports_1" goes back to "12_Sports".
							holder.titleA.setHint(columnIDs[0]+"_"+columnIDs[1]);
						}

						// Only the id part is reported, whichever branch ran.
						columnID = columnIDs[0];
					}
					// Trace: the first click on "12_Sports" calls onItemClick(1, "12"), and a
					// second click calls onItemClick(0, "12").
					mCallback.onItemClick(sign,columnID);

				}
			});
			// Same toggle as titleA's handler, but it reads and rewrites titleB's hint and
			// background.
			holder.titleB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int sign = 0;
					String columnID = holder.titleB.getHint().toString();
					if (columnID!=null&&!columnID.equals("")){
						String[] columnIDs = columnID.split("_");
						if (columnIDs.length == 2) {
							if ((position+4) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow_border));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.light_yellow));
							}else if ((position+3) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple_border));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.light_purple));
							}else if ((position+2) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green_border));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.light_green));
							}else if ((position+1) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue_border));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.light_blue));
							}else if ((position) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink_border));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.light_pink));
							}
							sign = 1;
							selectedIds.add(columnIDs[0]);
							holder.titleB.setHint(columnID+"_"+"1");

						}else{
							if ((position+4) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+3) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+2) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+1) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position) % 5 ==0){
								holder.titleB.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
								holder.titleB.setTextColor(aty.getResources().getColor(R.color.white));
							}
							sign = 0;
							selectedIds.remove(columnIDs[0]);
							holder.titleB.setHint(columnIDs[0]+"_"+columnIDs[1]);
						}

						columnID = columnIDs[0];
					}
					// Reports the same sign and id pair as titleA's handler, here for the second
					// column.
					mCallback.onItemClick(sign,columnID);

				}
			});
			// Same toggle as titleA's handler, applied to the third button.
			holder.titleC.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int sign = 0;
					String columnID = holder.titleC.getHint().toString();
					if (columnID!=null&&!columnID.equals("")){
						String[] columnIDs = columnID.split("_");
						if (columnIDs.length == 2) {
							if ((position+4) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow_border));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.light_yellow));
							}else if ((position+3) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple_border));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.light_purple));
							}else if ((position+2) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green_border));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.light_green));
							}else if ((position+1) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue_border));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.light_blue));
							}else if ((position) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink_border));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.light_pink));
							}
							sign = 1;
							selectedIds.add(columnIDs[0]);
							holder.titleC.setHint(columnID+"_"+"1");

						}else{
							if ((position+4) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+3) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+2) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+1) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position) % 5 ==0){
								holder.titleC.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
								holder.titleC.setTextColor(aty.getResources().getColor(R.color.white));
							}
							sign = 0;
							selectedIds.remove(columnIDs[0]);
							holder.titleC.setHint(columnIDs[0]+"_"+columnIDs[1]);
						}

						columnID = columnIDs[0];
					}
					// Sends 1 with the id when the third column becomes selected, and 0 when it is
					// cleared.
					mCallback.onItemClick(sign,columnID);

				}
			});
			// Same toggle as titleA's handler, applied to the fourth button.
			holder.titleD.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int sign = 0;
					String columnID = holder.titleD.getHint().toString();
					if (columnID!=null&&!columnID.equals("")){
						String[] columnIDs = columnID.split("_");
						if (columnIDs.length == 2) {
							if ((position+4) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow_border));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.light_yellow));
							}else if ((position+3) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple_border));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.light_purple));
							}else if ((position+2) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green_border));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.light_green));
							}else if ((position+1) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue_border));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.light_blue));
							}else if ((position) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink_border));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.light_pink));
							}
							sign = 1;
							selectedIds.add(columnIDs[0]);
							holder.titleD.setHint(columnID+"_"+"1");

						}else{
							if ((position+4) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+3) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+2) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+1) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position) % 5 ==0){
								holder.titleD.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
								holder.titleD.setTextColor(aty.getResources().getColor(R.color.white));
							}
							sign = 0;
							selectedIds.remove(columnIDs[0]);
							holder.titleD.setHint(columnIDs[0]+"_"+columnIDs[1]);
						}

						columnID = columnIDs[0];
					}
					// Sends the sign and id for the fourth column, with the same meaning as the
					// other buttons.
					mCallback.onItemClick(sign,columnID);

				}
			});
			// Same toggle as titleA's handler, applied to the fifth button, which only shows when
			// a row has five or more columns.
			holder.titleE.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					int sign = 0;
					String columnID = holder.titleE.getHint().toString();
					if (columnID!=null&&!columnID.equals("")){
						String[] columnIDs = columnID.split("_");
						if (columnIDs.length == 2) {
							if ((position+4) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow_border));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.light_yellow));
							}else if ((position+3) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple_border));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.light_purple));
							}else if ((position+2) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green_border));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.light_green));
							}else if ((position+1) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue_border));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.light_blue));
							}else if ((position) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink_border));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.light_pink));
							}
							sign = 1;
							selectedIds.add(columnIDs[0]);
							holder.titleE.setHint(columnID+"_"+"1");

						}else{
							if ((position+4) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+3) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+2) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position+1) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.white));
							}else if ((position) % 5 ==0){
								holder.titleE.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink));
								holder.titleE.setTextColor(aty.getResources().getColor(R.color.white));
							}
							sign = 0;
							selectedIds.remove(columnIDs[0]);
							holder.titleE.setHint(columnIDs[0]+"_"+columnIDs[1]);
						}

						columnID = columnIDs[0];
						
					}
					// The callback gets the fifth column's id only when its hint was not empty.
					mCallback.onItemClick(sign,columnID);

				}
			});
		}
	}

	/**
	 * Gives a button whose hint is in the selected three-part form the outlined drawable and
	 * light text in the row's colour, as its click does.
	 */
	private void showSelected(TextView title, int position) {
		// Exits for a hidden button, whose empty hint gives one part, and for an unselected
		// button, whose hint gives two parts. In both cases the filled look set by the caller
		// stays.
		if (title.getHint().toString().split("_").length != 3) {
			return;
		}
		// Follows the same position % 5 colour order as the click handlers, so a rebound selected
		// button looks exactly as it did right after its click.
		if ((position+4) % 5 ==0){
			title.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_yellow_border));
			title.setTextColor(aty.getResources().getColor(R.color.light_yellow));
		}else if ((position+3) % 5 ==0){
			title.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_purple_border));
			title.setTextColor(aty.getResources().getColor(R.color.light_purple));
		}else if ((position+2) % 5 ==0){
			title.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_green_border));
			title.setTextColor(aty.getResources().getColor(R.color.light_green));
		}else if ((position+1) % 5 ==0){
			title.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_blue_border));
			title.setTextColor(aty.getResources().getColor(R.color.light_blue));
		}else if ((position) % 5 ==0){
			title.setBackgroundDrawable(aty.getResources().getDrawable(R.drawable.preference_round_button_pink_border));
			title.setTextColor(aty.getResources().getColor(R.color.light_pink));
		}
	}

	/**
	 * Implemented by the adapter's owner to learn about each toggle as it happens; the adapter
	 * keeps no list of results for it.
	 */
	public interface PreferenceAdapterCallback {
		/**
		 * sign is 1 when the column has just been selected, and 0 when it has been cleared.
		 * columnID holds only the id part of the hint.
		 */
		public void onItemClick(int sign,String columnID);

	}
}
