/*
 * Shows the news home screen: a grid of subscribed news columns and a paged carousel of top
 * notices that advances on its own. initWidget wires the logic objects and requests the columns.
 * onLoadDataFinish fills the grid, adds a trailing add tile and then asks for the top notices.
 * launchData stores them and messages refreshNoticeHandler, which builds one page per notice and
 * starts the NoticeHandler timer. mViews is shared by that handler, the pager adapter and the
 * timer, and both handlers are cleared in onDestroyView.
 */
package com.news.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.callback.IListLaunch;
import com.common.logic.UserLogic;
import com.common.utils.CommonUtil;
import com.devspark.appmsg.AppMsg;
import com.loopj.android.http.RequestParams;
import com.neusoft.oyahui.R;
import com.news.activity.ModSubscibeActivity;
import com.news.activity.NewsListActivity;
import com.news.activity.NewsSearchActivity;
import com.news.activity.ReportUserActivity;
import com.news.entity.ColumnEntity;
import com.news.entity.NoticeEntity;
import com.news.entity.ReportGripItemEntitiy;
import com.news.logic.NewsLogic;
import com.news.logic.NoticeListLogic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.aframe.ui.BindView;
import org.kymjs.aframe.ui.fragment.BaseFragment;

public class NewsFragment1 extends BaseFragment implements IListLaunch,NewsLogic.NewsLogicHandler
{
    private String TAG = NewsFragment1.class.getName();
    /**
     * Set in initWidget before any request is sent; the inflation, resources and activity launches
     * below all depend on it being non-null.
     */
    private Activity aty;

    @BindView(id = R.id.news_fragment_search,click = true)
    private ImageView newsFragmentSearch;

    @BindView(id = R.id.news_fragment_report,click = true)
    private ImageView newsFragmentReport;

    @BindView(id = R.id.intent_gridview)
    private GridView mIntentGridView;

    @BindView(id = R.id.notice_view,click = true)
    private ViewPager mViewpager;

    @BindView(id = R.id.dot0)
    private ImageView mDot0;

    @BindView(id = R.id.dot1)
    private ImageView mDot1;

    @BindView(id = R.id.dot2)
    private ImageView mDot2;

    /**
     * Declared but not read or written anywhere in this class.
     */
    private List<ReportGripItemEntitiy> itemList2;
    private GridAdapter gridAdapter;

    /**
     * Backing list for the grid, shared by reference with every GridAdapter built here. When
     * filled, its last element is always the placeholder ColumnEntity that stands for the add
     * tile.
     */
    private List<ColumnEntity> newsItemList;

    private UserLogic userLogic = null;
    private  NewsLogic newsLogic = null;
    private NoticeListLogic mNoticeLogic;
    /**
     * Replaced wholesale by launchData; page click handlers index into it with the loop index of
     * the page they were built for.
     */
    private List<NoticeEntity> mNoticeList;

    /**
     * One inflated page per shown notice. It must be assigned before a ReportPagerAdapter is
     * attached, because getCount and instantiateItem read it directly.
     */
    private List<View> mViews;

    private Handler NoticeHandler;
    private Handler refreshNoticeHandler;
    /**
     * Delay in milliseconds between automatic page turns, also used as the fresh delay after a
     * manual swipe.
     */
    private static final int NOTICE_SHOW_TIME = 5 * 1000;


    /**
     * Sleeps the calling thread for 500 ms, so it must not be run on the main thread; the page
     * building itself is posted back to the UI thread. Unlike refreshNoticeHandler it sets title
     * and content as separate views and picks the dots from mNoticeList.size().
     */
    private Runnable refreshNoticeThread = new Runnable()
    {
        public void run()
        {
            // 休眠500毫秒
            SystemClock.sleep(500);

            aty.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LayoutInflater li=(LayoutInflater)aty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mViews = new ArrayList<View>();
                    TextView title;
                    TextView content;
                    for (int i = 0; i < mNoticeList.size(); i++) {
                        View view = li.inflate(R.layout.report_main_notice_view,null);
                        title = (TextView) view.findViewById(R.id.notice_title);
                        title.setTextColor(getResources().getColor(R.color.notice_title));
                        content=(TextView) view.findViewById(R.id.notice_content);
                        title.setText(mNoticeList.get(i).getTitle());
                        content.setText(mNoticeList.get(i).getContent());

                        final int index = i;
                        view.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                NoticeEntity entity = mNoticeList.get(index);
                            }
                        });
                        mViews.add(view);
                    }
                    mViewpager.setAdapter(new ReportPagerAdapter());

                    if(NoticeHandler != null) {
                        NoticeHandler.sendEmptyMessageDelayed(0, NOTICE_SHOW_TIME);
                    }

                    // Only three dot views exist, so exactly 2 or 3 notices show that many dots
                    // and any other count hides all of them.
                    if (mNoticeList.size() == 3) {
                        mDot0.setVisibility(View.VISIBLE);
                        mDot1.setVisibility(View.VISIBLE);
                        mDot2.setVisibility(View.VISIBLE);
                    } else if (mNoticeList.size() == 2) {
                        mDot0.setVisibility(View.VISIBLE);
                        mDot1.setVisibility(View.VISIBLE);
                        mDot2.setVisibility(View.GONE);
                    } else {
                        mDot0.setVisibility(View.GONE);
                        mDot1.setVisibility(View.GONE);
                        mDot2.setVisibility(View.GONE);
                    }

                }

            });
        }
    };

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState)
     {
         // Handler() with no Looper argument binds to the thread calling onCreateView, the main
         // thread, so both handlers may touch views directly. Each handler uses only message code
         // 0.
         NoticeHandler = new Handler()
         {
             public void handleMessage(Message msg)
             {
                 // Advances the notice carousel and wraps at the end. With 3 pages, page 2 goes
                 // to (2+1) % 3 = 0. With no pages the current index is kept.
                 int index = mViewpager.getCurrentItem();

                 if (mViews != null && mViews.size() >= 1) {
                     int count = mViews.size();

                     index++;
                     index = index % count;
                 }
                 mViewpager.setCurrentItem(index);

                 // Re-arms itself, so once started the carousel turns every NOTICE_SHOW_TIME until
                 // the messages are removed in onDestroyView or reset by a page change.
                 NoticeHandler.sendEmptyMessageDelayed(0, NOTICE_SHOW_TIME);
             }
         };

         refreshNoticeHandler = new Handler() {
             public void handleMessage(Message msg)
             {
                 if (mNoticeList != null) {
                     LayoutInflater li=(LayoutInflater)aty.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                     mViews = new ArrayList<View>();

                     TextView content;
                     for (int i = 0; i < mNoticeList.size(); i++) {
                         View view = li.inflate(R.layout.report_main_notice_view,null);

                         content=(TextView) view.findViewById(R.id.notice_content);

                         // Null notices, or notices missing a title or content, get no page, so
                         // mViews can be shorter than mNoticeList; each click handler still keeps
                         // the original list index i.
                         if(mNoticeList.get(i) == null || mNoticeList.get(i).getTitle() == null || mNoticeList.get(i).getContent() == null) {
                             continue;
                         }

                         // Title and content are each trimmed, turned from full-width to
                         // half-width characters, then stripped of repeated breaks and spaces, and
                         // joined by one newline. With title "Hi" and content "x" the text is
                         // "Hi\nx".
                         Spannable span = new SpannableString(deleteCRLFOnce(ToDBC(mNoticeList.get(i).getTitle().trim())) + "\n" +deleteCRLFOnce(ToDBC(mNoticeList.get(i).getContent().trim())));

                         // Rebuilds the cleaned title only to get its length, so both spans cover
                         // exactly the title and leave the newline and content unstyled; for "Hi"
                         // the end is 2.
                         int end = deleteCRLFOnce(ToDBC(mNoticeList.get(i).getTitle().trim())).length();

                         span.setSpan(new AbsoluteSizeSpan(CommonUtil.Dp2Px(aty,16f)), 0, end,
                                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                         span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.notice_title)), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                         content.setText(span);

                         final int index = i;
                         view.setOnClickListener(new View.OnClickListener()
                         {
                             @Override
                             public void onClick(View view)
                             {
                                 NoticeEntity entity = mNoticeList.get(index);
                             }
                         });
                         mViews.add(view);
                     }
                     mViewpager.setAdapter(new ReportPagerAdapter());

                     NoticeHandler.sendEmptyMessageDelayed(0, NOTICE_SHOW_TIME);

                     // There are only three dot views. Exactly 2 or 3 pages show that many dots;
                     // any other count hides all of them.
                     if (mViews.size() == 3) {
                         mDot0.setVisibility(View.VISIBLE);
                         mDot1.setVisibility(View.VISIBLE);
                         mDot2.setVisibility(View.VISIBLE);
                     } else if (mViews.size() == 2) {
                         mDot0.setVisibility(View.VISIBLE);
                         mDot1.setVisibility(View.VISIBLE);
                         mDot2.setVisibility(View.GONE);
                     } else {
                         mDot0.setVisibility(View.GONE);
                         mDot1.setVisibility(View.GONE);
                         mDot2.setVisibility(View.GONE);
                     }

                     // Clears both the message sent a few lines earlier and any pending one from
                     // an earlier load, leaving exactly one timer message queued.
                     NoticeHandler.removeMessages(0);
                     NoticeHandler.sendEmptyMessageDelayed(0, NOTICE_SHOW_TIME);
                 }
             }
         };

         return super.onCreateView(inflater, container, savedInstanceState);
     }



      @Override
      public void onDestroyView()
      {

          super.onDestroyView();

          // Removing pending code 0 messages stops the carousel from firing after the views are
          // gone; nulling the fields makes launchData and the page listener skip their handler
          // calls.
          if (NoticeHandler != null) {
              NoticeHandler.removeMessages(0);
              NoticeHandler = null;
          }

          if (refreshNoticeHandler != null) {
              refreshNoticeHandler.removeMessages(0);
              refreshNoticeHandler = null;
          }
      }

      @Override
      public void onDestroy()
      {

          super.onDestroy();
      }

      @Override
    public void onStart() {
    	super.onStart();
          Log.d("xunan", "NewsFragment =>onStart ");
    }

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState)
    {
         View view = inflater.inflate(R.layout.news_fragment_layout, null);
        return view;

    }

    @Override
    protected void initWidget(View parentView)
    {
        super.initWidget(parentView);
        // Must come first: the logic objects and the adapter below all take the activity as their
        // context.
        aty = getActivity();
        newsItemList=new ArrayList<ColumnEntity>();


        // Delegates are set before initGripData sends the first request, so the replies reach this
        // fragment's callbacks.
        mNoticeLogic = new NoticeListLogic();
        mNoticeLogic.setDelegate(this);

        newsLogic=new NewsLogic(aty);
        newsLogic.setmLogicHandler(this);
        userLogic = new UserLogic();
        userLogic.setDelegate(this);

        // Starts with the empty newsItemList; onLoadDataFinish later adds the rows and swaps in a
        // new adapter over the same list.
        gridAdapter = new GridAdapter(aty,newsItemList);
        mIntentGridView.setAdapter(gridAdapter);

        initGripData();
    }

    @Override
    protected void initData()
    {
        mIntentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id)
            {
                // The last grid position is always the add tile, so the click branches on position
                // == length - 1 rather than on the entity.
                int length=newsItemList.size();
                ColumnEntity entity=newsItemList.get(position);
                if(position!=length-1)
                {
                    // A regular column opens its list screen, passing the column's id and name as
                    // extras.
                    Intent intent=new Intent(aty, NewsListActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("columnId",entity.getColumnId());
                    bundle.putString("columnName",entity.getColumnName());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                {
                    // 最后一项为“添加”，进入订阅管理
                    Intent intent=new Intent(aty, ModSubscibeActivity.class);
                    // Request code 0; the subscription screen hands back its list through
                    // onActivityResult with result code 10.
                    startActivityForResult(intent, 0);
                    aty.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

        mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                // Only positions 0 to 2 have a dot; later pages fall to default and leave the dots
                // unchanged.
                switch (position)
                {
                    case 0:
                        mDot0.setBackgroundResource(R.drawable.dot_focused);
                        mDot1.setBackgroundResource(R.drawable.dot_normal);
                        mDot2.setBackgroundResource(R.drawable.dot_normal);
                        break;
                    case 1:
                        mDot0.setBackgroundResource(R.drawable.dot_normal);
                        mDot1.setBackgroundResource(R.drawable.dot_focused);
                        mDot2.setBackgroundResource(R.drawable.dot_normal);
                        break;
                    case 2:
                        mDot0.setBackgroundResource(R.drawable.dot_normal);
                        mDot1.setBackgroundResource(R.drawable.dot_normal);
                        mDot2.setBackgroundResource(R.drawable.dot_focused);
                        break;
                    default:
                        break;
                }

                // Restarting the delay after every page change, manual or automatic, gives each
                // page a full NOTICE_SHOW_TIME before the next turn.
                if (NoticeHandler != null) {
                    NoticeHandler.removeMessages(0);
                    NoticeHandler.sendEmptyMessageDelayed(0, NOTICE_SHOW_TIME);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Redraws the grid on every return to the fragment; the null check covers a resume before
        // initWidget has built the adapter.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 10 marks a returned subscription list. Rebuilding clears the old rows, adds
        // the returned columns and appends a fresh add tile, so it expects data to carry the
        // columnList extra.
        if(resultCode==10)
        {
            List<ColumnEntity>list=(List<ColumnEntity>)data.getSerializableExtra("columnList");
            newsItemList.clear();
            newsItemList.addAll(list);
            // The placeholder takes the current size as its argument; with 5 returned columns it
            // is created with 5 and sits at index 5, the last position.
            newsItemList.add(new ColumnEntity(newsItemList.size()));
            gridAdapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }



    
    /**
     * Logs the text as a warning under TAG and shows it to the user as an alert-style AppMsg.
     */
    private void showMsg (String msg)
    {
    	Log.w(TAG, msg);
        CommonUtil.showAppMsg (aty, msg, AppMsg.STYLE_ALERT);
    } 
    
    /*
     *  重新计算GridView的高度
     */
    private void setGridViewHeightBasedOnChildren(GridView gridView, int maginTop)
    {
        // 获取GridView的adapter
        GridAdapter adapter = (GridAdapter) gridView.getAdapter();
        if (adapter == null)
        {
            return;
        }

        int totalHeight = 0;
        // 每行4项，计算行数

        int count = adapter.getCount() / 4;
        if (adapter.getCount() % 4 != 0)
            count++;

        for (int i = 0; i < count; i++)
        {
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Adds spacing only between rows; 3 rows of 100 px with 10 px spacing give 300 + 10 * 2 =
        // 320.
        params.height = totalHeight+gridView.getVerticalSpacing()*(count - 1);

        // The cast requires the grid's parent to supply margin-capable layout params, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
        mp.setMargins(0, maginTop, 0, 0);
        gridView.setLayoutParams(params);
    }


    /**
     * Asks NewsLogic for columns of type news; the reply arrives in onLoadDataFinish with status
     * StatusLoadColumn.
     */
    private void initGripData()
    {
        gridAdapter.notifyDataSetChanged();

        RequestParams params=new RequestParams();
        params.put(Constant.KEY_TYEP, "news");
        newsLogic.getNewsItems(params);
    }
    
    /**
     * Receives clicks for the views bound with click = true; the search and report icons each open
     * their screen, and any other id, such as the pager, falls to default.
     */
    @Override
    public void widgetClick(View v)
    {
        super.widgetClick(v);
        
        switch (v.getId()) {
            case R.id.news_fragment_search:
            {
               startActivity(new Intent(aty, NewsSearchActivity.class));
            }
            break;

            case R.id.news_fragment_report:
            {
                 startActivity(new Intent(aty, ReportUserActivity.class));
             }
             break;

            default:
            break;
        }
    }
    
    
    private class GridAdapter extends BaseAdapter
    {
        private Context mContext;
        private List<ColumnEntity> itemList;

        /**
         * Keeps the caller's list by reference, so changes to newsItemList show up after
         * notifyDataSetChanged with no new adapter.
         */
        GridAdapter(Context context,List<ColumnEntity> itemList) {
            mContext = context;
            this.itemList=itemList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ListItemViewHolder listItemViewHolder = null;
            // Reuses the recycled view and its holder from the view tag, so each row view is
            // looked up only once.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.report_main_grid_item, null);
                listItemViewHolder = new ListItemViewHolder(convertView);
                convertView.setTag(listItemViewHolder);
            } else
            {
                listItemViewHolder = (ListItemViewHolder) convertView.getTag();
            }
            ColumnEntity cEntiy=new ColumnEntity();
            cEntiy=itemList.get(position);

            // The last position is the add tile: it gets the plus drawable and an empty title
            // instead of the placeholder entity's data.
            if(position==getCount()-1)
            {
            	listItemViewHolder.iconImage.setImageResource(R.drawable.plus_border_normal);
            	ImageLoader.getInstance().displayImage("drawable://"+R.drawable.plus_border_normal,listItemViewHolder.iconImage);
                listItemViewHolder.titleText.setText("");

            }
            else
            {
                listItemViewHolder.titleText.setText(itemList.get(position).getColumnName());
                // Only a non-empty icon address is handed to ImageLoader; otherwise the icon view
                // is left as it is.
                if(cEntiy.getIcon()!=null && !cEntiy.getIcon().equals(""))
                {
                    ImageLoader.getInstance().displayImage(cEntiy.getIcon(),listItemViewHolder.iconImage);
                }
            }

            return convertView;
        }
    }

    private class ListItemViewHolder
    {
        private ImageView iconImage;
        private TextView titleText;

        public ListItemViewHolder(View convertView)
        {
            iconImage = (ImageView) convertView.findViewById(R.id.icon);
            titleText = (TextView) convertView.findViewById(R.id.title);
        }

    }

    // 通知列表ViewPager
    class ReportPagerAdapter extends PagerAdapter {

        /**
         * The size guard covers a position past the end of mViews when the list has been rebuilt
         * shorter.
         */
        public void destroyItem(View container, int position, Object aobject) {
            if (mViews.size() > position)
            {
                ((ViewPager)container).removeView((View)mViews.get(position));
            }
        }

        public CharSequence getPageTitle(int position) {
            return "";
        }

        public int getCount() {
            return mViews.size();
        }

        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(mViews.get(position));
            return mViews.get(position);
        }

        /**
         * Pages are the views themselves, as instantiateItem returns the view it added, so
         * identity comparison is enough.
         */
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
    /**
     * Keeps a single Toast and only swaps its text on later calls, so quick repeated messages
     * replace one another instead of queuing.
     */
    class ToastShow{
        private Toast toast=null;
        private Context context;
        public ToastShow(Context context){
            this.context=context;
        }
        public void toastShow(String text){
            if(toast==null){
                toast=Toast.makeText(context, text, Toast.LENGTH_SHORT);
            }else{
                toast.setText(text);
            }
            toast.show();
        }
    }

    //全角符号 转 半角符号
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {

            if (c[i] == 12288) // 全角空格
            {
                c[i] = (char) 32;
            }
            else if (c[i] >65280&& c[i]< 65375) // 其他符号
            {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * Swaps 【】！： for their ASCII forms, deletes 『 and 』, then trims; "【A】！" becomes "[A]!".
     */
    public static String stringFilter(String str){
        String str2 = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！","!").replaceAll("：",":");//替换中文标号
        String regEx="[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str2);
        return m.replaceAll("").trim();
    }
    
    // 合并字符串中重复的换行，去除开头的换行，并删除空格
    public static String deleteCRLFOnce(String temp){
    	  if (temp!=null) 
          return temp.replaceAll("((\r\n)|\n)[\\s\t ]*(\\1)+", "$1").replaceAll("^((\r\n)|\n)", "").replace(" ", "");
          return null;
    }

    /*----------------------------------------网络请求回调------------------------------------------------*/
    @Override
    public <T> void onLoadDataFinish(NewsLogic.NewsLoadStatus status,
            Object dataList, String serverRecord, String mMsg, int mCode)
    {
        // Only the column load is handled; other statuses are ignored.
        if(status == NewsLogic.NewsLoadStatus.StatusLoadColumn)
        {
            if(dataList==null)
            {
                String msg = aty.getResources().getString(R.string.news_msg_get_column_fail);
                showMsg(msg);
            }
            else
            {
                List<ColumnEntity> newsList = (List<ColumnEntity>)dataList;
                List<ColumnEntity> columnListTmp=new ArrayList<ColumnEntity>();
                for (ColumnEntity entity : newsList)
                {
                    // Only columns whose recommend value equals "1" go into the grid; a null
                    // recommend would throw here.
                    if(entity.getRecommend().equals("1"))
                    {
                        columnListTmp.add(entity);
                    }
                }

                // Appends rather than replaces, then adds the add tile at the end and rebuilds the
                // grid's adapter and height.
                newsItemList.addAll(columnListTmp);
                newsItemList.add(new ColumnEntity(newsItemList.size()));

                gridAdapter=new GridAdapter(aty,newsItemList);
                mIntentGridView.setAdapter(gridAdapter);
                setGridViewHeightBasedOnChildren(mIntentGridView, 0);
            }

            // 获取顶部通知
            RequestParams params=new RequestParams();
            mNoticeLogic.getNoticeTopList(params);
        }
    }

    @Override
    public void onLoadDataError(NewsLogic.NewsLoadStatus status, int mCode, String mMsg)
    {
        showMsg(mMsg);
    }

    @Override
    public void launchData(Object result, Object external, Object record)
    {
        // Compares by reference with the enum constant, so only the top notice list reply is
        // handled here.
        if (external == NoticeListLogic.NOTICE_ACTION.GET_NOTICE_TOP_LIST) {
            if (result == null) {
                String msg = aty.getResources().getString(R.string.news_msg_get_column_fail);
                showMsg(msg);
            } else {
                mNoticeList = (List<NoticeEntity>)result;
                // The handler check skips the page rebuild once onDestroyView has nulled
                // refreshNoticeHandler.
                if (mNoticeList != null && refreshNoticeHandler != null) {
                    refreshNoticeHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void launchDataError(ErrorInfo error)
    {
        String msg = "";
        // Error code -1 shows the generic network failure string; any other code shows the error's
        // own message.
        if (Integer.parseInt(String.valueOf(error.getErrorCode())) == -1)
        {
            msg =  aty.getResources().getString(R.string.common_msg_network_fail);
        }
        else
        {
            msg =  String.valueOf(error.getErrorMsg());
        }
        showMsg(msg);
    }

}
