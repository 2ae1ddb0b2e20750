/*
 * Builds one row per answer on a question's answer screen, showing the answer's title, text,
 * pictures and like count, plus the answering store's logo and name. Each row carries three click
 * paths. The logo and name open the store page. The follow button sends a follow or unfollow
 * request through its own UserLogicNew and flips its look on success. The like area sends a
 * support request through the shared QuestionLogic. Both requests run only for a logged-in user
 * and otherwise open LoginActivity, and both map error codes to a message the same way before
 * passing it to showMsg.
 */
package com.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.Constant;
import com.common.ErrorInfo;
import com.common.activity.QuestionAnswersDetailActivity;
import com.common.callback.IListLaunchNew;
import com.common.entity.AnswerEntity;
import com.common.entity.UserEntity;
import com.common.logic.QuestionLogic;
import com.common.logic.UserLogicNew;
import com.common.utils.CircleImageViewLayout;
import com.common.utils.CommonUtil;
import com.common.view.UnScrollGridView;
import com.devspark.appmsg.AppMsg;
import com.brivotra.activity.LoginActivity;
import com.brivotra.activity.UserMyShopActivity;
import com.brivotra.adapter.ClueCircleSendGridAdapter;
import com.neusoft.oyahui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QuestionAnswersDetailAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<AnswerEntity> answerList;
    /**
     * Supplies the token sent with follow and like requests; it is read only when a button is
     * tapped, after the login check has passed.
     */
    private UserEntity userEntity;
    /**
     * One instance is shared by every row; each like tap sets its delegate just before calling
     * doAnswerSupport, so the result goes to the listener set by the latest tap.
     */
    private QuestionLogic questionLogic;
    private UserLogicNew userLogic = null;
    private ClueCircleSendGridAdapter mAdapter;

    public QuestionAnswersDetailAdapter(Context context, List<AnswerEntity> getAllQuestionEntity, UserEntity userEntity, QuestionLogic questionLogic) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.answerList = getAllQuestionEntity;
        this.userEntity = userEntity;
        this.questionLogic = new QuestionLogic();
        this.userLogic = new UserLogicNew();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called for it.
        return answerList != null ? answerList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; the position is passed straight to List.get.
        return answerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and a new holder without reusing convertView, so every
        // listener below is bound to this row's own views and position.
        final ViewHolder vh = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.question_detail_item, parent, false);
        vh.zan_count = (TextView) view.findViewById(R.id.zan_count);
        vh.title = (TextView) view.findViewById(R.id.title);
        vh.content = (TextView) view.findViewById(R.id.content);
        vh.picWrapGrid = (UnScrollGridView) view.findViewById(R.id.picWrapGrid);

        vh.answer_support_layout = (LinearLayout) view.findViewById(R.id.answer_support_layout);
        vh.answer_support_image = (ImageView) view.findViewById(R.id.answer_support_image);
        vh.user_image = (CircleImageViewLayout) view.findViewById(R.id.user_image);
        vh.user_name = (TextView) view.findViewById(R.id.user_name);
        vh.mpass_btn = (TextView) view.findViewById(R.id.pass_btn);
        // Copies every picture URL of the answer into a list for the grid; an empty array gives an
        // empty grid.
        List<String> listPicUrl = new ArrayList<String>();
        for (int i = 0; i < answerList.get(position).getAnswerPicUrl().length; i++) {
            listPicUrl.add(answerList.get(position).getAnswerPicUrl()[i]);
        }
        // Reassigned on each getView, so the field only ever holds the grid adapter of the row
        // built last.
        mAdapter = new ClueCircleSendGridAdapter(context, listPicUrl, R.layout.circle_clue_send_grid_item_gallery);
        vh.picWrapGrid.setAdapter(mAdapter);
        vh.picWrapGrid.setFocusable(false);
        // A null like count is shown as "0".
        vh.zan_count.setText((answerList.get(position).getZanCount() != null ? answerList.get(position).getZanCount() : "0"));
        vh.title.setText(answerList.get(position).getTitle());
        vh.content.setText(answerList.get(position).getContent());
        vh.user_name.setText(answerList.get(position).getStoreName());
        // A null, empty or whitespace-only logo URL falls back to the anonymous placeholder image.
        if (StringUtils.isNotBlank(answerList.get(position).getStoreLogo())) {
            ImageLoader.getInstance().displayImage(answerList.get(position).getStoreLogo(), vh.user_image);
        } else {
            vh.user_image.setImageResource(R.drawable.anonymous_user);
        }
        // The store listeners are attached only when the answer has a non-empty storeId; otherwise
        // tapping the logo or name does nothing.
        if (!TextUtils.isEmpty(answerList.get(position).getStoreId())) {
            vh.user_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserMyShopActivity.class);
                    // Logo and name both start UserMyShopActivity with flag "2" and the storeId
                    // read from the list at tap time.
                    intent.putExtra("flag", "2");
                    intent.putExtra("storeId", answerList.get(position).getStoreId());
                    context.startActivity(intent);

                }
            });
            vh.user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserMyShopActivity.class);
                    intent.putExtra("flag", "2");
                    intent.putExtra("storeId", answerList.get(position).getStoreId());
                    context.startActivity(intent);

                }
            });
        }
        // Status "0" shows the red focus button, and any other value shows the grey not-focus
        // button.
        if (answerList.get(position).getUserFocusStoreStatus().equals("0")) {
            vh.mpass_btn.setText(context.getString(R.string.news_detail_btn_focus));
            vh.mpass_btn.setBackgroundResource(R.drawable.red_button_background);
            vh.mpass_btn.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            vh.mpass_btn.setText(context.getString(R.string.news_detail_btn_not_focus));
            vh.mpass_btn.setBackgroundResource(R.drawable.border_grey);
            vh.mpass_btn.setTextColor(context.getResources().getColor(R.color.oyahui_gray));
        }
        vh.mpass_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = UserLogicNew.isLogin(context);
                if (isLogin) {
                    // A fresh UserLogicNew per tap gives each follow request its own delegate,
                    // independent of other rows and other taps.
                    final UserLogicNew followLogic = new UserLogicNew();
                    followLogic.setDelegate(new IListLaunchNew() {
                        @Override
                        public void launchData(Object o, Object externalParam, Object externalParam2) {
                            Map<String, String> data = (Map<String, String>) o;
                            // The flip depends on the button's current text matching the literal
                            // "关注". In that case the button turns to the grey not-focus state, and
                            // any other text turns it to the red focus state. The message under
                            // Constant.KEY_MSG from the result map is then shown.
                            if (vh.mpass_btn.getText().toString().equals("关注")) {
                                vh.mpass_btn.setText(context.getString(R.string.news_detail_btn_not_focus));
                                vh.mpass_btn.setBackgroundResource(R.drawable.border_grey);
                                vh.mpass_btn.setTextColor(context.getResources().getColor(R.color.oyahui_gray));
                            } else {
                                vh.mpass_btn.setText(context.getString(R.string.news_detail_btn_focus));
                                vh.mpass_btn.setBackgroundResource(R.drawable.red_button_background);
                                vh.mpass_btn.setTextColor(context.getResources().getColor(R.color.white));
                            }
                            showMsg(data.get(Constant.KEY_MSG));
                        }

                        @Override
                        public void launchDataError(ErrorInfo errorInfo, Object externalParam) {
                            // The error code goes through its string form into an int. Code -2
                            // shows the network-failure string, 121001 leaves the message empty,
                            // and any other code shows the error's own message. For example, code
                            // 121001 ends with showMsg(""), while code 500 shows getErrorMsg().
                            int errorCode = Integer.parseInt(String.valueOf(errorInfo.getErrorCode()));
                            String msg = "";
                            if (errorCode == -2) {
                                msg = context.getResources().getString(R.string.common_msg_network_fail);
                            } else if (errorCode != 121001) {
                                msg = String.valueOf(errorInfo.getErrorMsg());
                            }
                            showMsg(msg);
                        }
                    });
                    Map<String, String> params = new HashMap<String, String>();
                    // The same text test as the success handler sets isFollow, so the request and
                    // the later flip agree. Text "关注" sends "1", and anything else sends "0".
                    if (vh.mpass_btn.getText().toString().equals("关注")) {
                        params.put("isFollow", "1");
                    } else {
                        params.put("isFollow", "0");
                    }
                    params.put("storeId", answerList.get(position).getStoreId());
                    params.put("token", userEntity.getToken());
                    // The result arrives in the delegate set above, which updates only this row's
                    // button.
                    followLogic.storeFollow(params);
                } else {
                    // Without a login no request is sent and the button keeps its state; the user
                    // is sent to LoginActivity.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // Status "1" shows the already-supported image, and any other value shows the
        // not-yet-supported image.
        if (answerList.get(position).getZanStatus().equals("1")) {
            vh.answer_support_image.setBackgroundResource(R.drawable.support_after);
        } else {
            vh.answer_support_image.setBackgroundResource(R.drawable.support_before);
        }
        vh.answer_support_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = UserLogicNew.isLogin(context);
                if (isLogin) {
                    // An answer already liked only shows a message, so no second support request
                    // is sent from this row.
                    if (answerList.get(position).getZanStatus().equals("1")) {
                        showMsg("已点赞");
                    } else {
                        Map<String, String> paramsAnswerSupport = new HashMap<String, String>();
                        paramsAnswerSupport.put("answer_id", answerList.get(position).getAnswerId());
                        paramsAnswerSupport.put("token", userEntity.getToken());
                        // The request carries the answer id, the user's token and the device id
                        // from CommonUtil.getMachineId.
                        paramsAnswerSupport.put(Constant.KEY_UDID, CommonUtil.getMachineId(context));
                        questionLogic.setDelegate(new IListLaunchNew() {
                            @Override
                            public void launchData(Object o, Object externalParam, Object externalParam2) {
                                // Success does not touch this row; the static
                                // QuestionAnswersDetailActivity.changeList() is called, so the
                                // like image and count change only when the list data changes and
                                // the rows are redrawn.
                                QuestionAnswersDetailActivity.changeList();
                            }

                            @Override
                            public void launchDataError(ErrorInfo errorInfo, Object externalParam) {
                                int errorCode = Integer.parseInt(String.valueOf(errorInfo.getErrorCode()));

                                String msg = "";
                                if (errorCode == -2) {
                                    msg = context.getResources().getString(R.string.common_msg_network_fail);
                                } else if (errorCode != 121001) {
                                    msg = String.valueOf(errorInfo.getErrorMsg());
                                }
                                showMsg(msg);
                            }
                        });
                        questionLogic.doAnswerSupport(paramsAnswerSupport);
                    }
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * The holder lives only inside one getView call and is never set as a view tag; it groups the
     * row's views for the listeners to capture.
     */
    private static class ViewHolder {
        TextView zan_count;
        TextView title;
        TextView content;
        UnScrollGridView picWrapGrid;
        LinearLayout answer_support_layout;
        ImageView answer_support_image;
        CircleImageViewLayout user_image;
        TextView user_name;
        TextView mpass_btn;
    }

    /**
     * The context is cast to Activity, so this adapter must be built with an Activity context or
     * every message throws ClassCastException; all messages use the alert style.
     */
    private void showMsg(String msg) {
        CommonUtil.showAppMsg((Activity) context, msg, AppMsg.STYLE_ALERT);

    }
}
