/*
 * Builds the "more" tab. It has a header label that shows sign-in state, rows that open the
 * messages, feedback, password, about and forum screens, and a short list of recent forum topics
 * fetched over HTTP. Sign-in state is the person_id string in MainActivity's appPreferences: an
 * empty value means signed out, and rows that need an account send the user to LoginActivity
 * instead. Login and profile screens are started for a result, and onActivityResult turns a
 * RESULT_OK into a handler message that rewrites the label. The topic request fills
 * interactionList and posts a message so the handler can bind the list, and onDestroy cancels that
 * request by tag.
 */
package com.obriza.jlrs.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.MainActivity;
import com.obriza.jlrs.R;
import com.obriza.jlrs.adapter.more.InteractionListAdapter;
import com.obriza.jlrs.common.BaseFragment;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.more.InteractionBean;
import com.obriza.jlrs.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MoreFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Tag shared by the add in httpGetInteraction and the cancel in onDestroy, so only this
     * fragment's topic request is cancelled.
     */
    private static final String REQUEST_INTERACTION = "request_interaction";

    private String mParam1;
    private String mParam2;

    /**
     * Handler message codes for the label. They share msg.what with Constant.HTTP_SUCCESS and
     * HTTP_FAILURE, so the switch in the handler only compiles while those two differ from 0 and
     * 1.
     */
    private final int STATE_SIGNOUT = 0;
    private final int STATE_LOGIN = 1;
    /**
     * Request codes that tell onActivityResult which screen returned: 0 for LoginActivity and 1
     * for PersonInfoActivity.
     */
    private int loginRequestCode = 0;
    private int signoutRequestCode = 1;

    private TextView tvLogin;
    private RelativeLayout rlMyMessage;
    private RelativeLayout rlFeedback;
    private RelativeLayout rlPasswd;
    private RelativeLayout rlAbout;
    private RelativeLayout rlForum;

    private ListViewForScrollView forumListView;

    private InteractionListAdapter interactionAdapter;
    /**
     * Holds the topics from the last successful reply. The forum click handler indexes into it by
     * list position, so it must stay the same list object the adapter was built from.
     */
    private List<InteractionBean> interactionList = new ArrayList<InteractionBean>();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MoreFragment.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }
    @Override
    protected View initViews(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // 登录
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        // The label shows the stored nickname when a person_id is stored, and the sign-in prompt
        // otherwise.
        if (((MainActivity)getActivity()).appPreferences.getString("person_id", "").equals(""))
            tvLogin.setText("点此登录");
        else
            tvLogin.setText(((MainActivity)getActivity()).appPreferences.getString("person_nickname", ""));
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty person_id the tap opens LoginActivity under loginRequestCode.
                // Otherwise it opens PersonInfoActivity under signoutRequestCode, and a RESULT_OK
                // from that screen is read as a sign-out.
                if (((MainActivity)getActivity()).appPreferences.getString("person_id", "") != null) {
                    //未登录
                    if (((MainActivity)getActivity()).appPreferences.getString("person_id", "").equals("")) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, loginRequestCode);
                    }
                    //已登录
                    else {
                        Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                        startActivityForResult(intent, signoutRequestCode);
                    }
                }
            }
        });
        // 我的消息
        rlMyMessage = (RelativeLayout) view.findViewById(R.id.rl_my_message);
        rlMyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录
                if (((MainActivity)getActivity()).appPreferences.getString("person_id", "").equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, loginRequestCode);
                }
                //已登录
                else {
                    Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 意见反馈
        rlFeedback = (RelativeLayout) view.findViewById(R.id.rl_feedback);
        rlFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录
                if (((MainActivity)getActivity()).appPreferences.getString("person_id", "").equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, loginRequestCode);
                }
                //已登录
                else {
                    Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                    startActivity(intent);
                }
            }
        });
        // 修改密码
        rlPasswd = (RelativeLayout) view.findViewById(R.id.rl_change_passwd);
        rlPasswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录
                if (((MainActivity)getActivity()).appPreferences.getString("person_id", "").equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, loginRequestCode);
                }
                //已登录
                else {
                    Intent intent = new Intent(getActivity(), ChangePasswdActivity.class);
                    intent.putExtra("title", "修改密码");
                    startActivity(intent);

                }
            }
        });
        // 关于我们
        rlAbout = (RelativeLayout) view.findViewById(R.id.rl_about);
        rlAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BaseWebActivity is driven by the title and url extras; the forum topics below
                // use the same pair.
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", "http://api.example/index.php/Api/About/view");
                startActivity(intent);
            }
        });
        // 交流论坛
        rlForum = (RelativeLayout) view.findViewById(R.id.rl_forum);
        rlForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), InteractionActivity.class);
                startActivity(intent);
            }
        });

        // Topic rows are bound later, by the HTTP_SUCCESS case of the handler.
        forumListView = (ListViewForScrollView) view.findViewById(R.id.lv_forum);

        forumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //未登录
                if (((MainActivity)getActivity()).appPreferences.getString("person_id", "").equals("")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, loginRequestCode);
                }
                //已登录
                else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    // The position is used directly as the index into interactionList. This
                    // matches the adapter's rows because the handler built the adapter from this
                    // same list.
                    intent.putExtra("title", interactionList.get(position).getInteraction_title());
                    // The view URL carries both the topic id and the signed-in person_id. For
                    // example, topic 12 for person 7 gives ...interaction_id=12&person_id=7.
                    String url = "http://api.example/index.php/Api/Interaction/view?interaction_id=" + interactionList.get(position).getInteraction_id() +
                            "&person_id=" + ((MainActivity)getActivity()).appPreferences.getString("person_id", "");
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    protected void initData() {
        // Starts the topic fetch; the rows appear only after the handler receives HTTP_SUCCESS.
        httpGetInteraction();
    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    private void httpGetInteraction() {
        // num=5 sets how many topics this preview asks the server for.
        String url = "http://api.example/index.php/Api/Interaction/getInteractionListByLimit" + "?num=" + "5";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a code of "0" replaces the list and sends HTTP_SUCCESS. A reply
                            // with any other code sends nothing, and a reply without a code sends
                            // HTTP_FAILURE, which the handler ignores.
                            if (response.has("code")) {
                                String code = response.getString("code");
                                response.getString("msg");
                                if (code.equals("0")) {
                                    if (response.has("data")) {
                                        Gson gson = new Gson();
                                        // Gson maps the data array onto a new list that replaces
                                        // interactionList. Without a data key the old list stays,
                                        // and the adapter is rebuilt from it.
                                        interactionList = gson.fromJson(response.getJSONArray("data").toString(),
                                                new TypeToken<List<InteractionBean>>(){}.getType());
                                    }
                                    // 200: list loaded
                                    handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                                }
                            }
                            else {
                                // -101: request failed
                                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                            }
                        } catch (Exception e) {
                            // A parse error is only printed, so the list keeps its previous
                            // content and no message is sent.
                            e.printStackTrace();
                        }
                    } //end Response
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                } // end ErrorListener
        );// end JsonObjectRequest
        // Queued under REQUEST_INTERACTION so onDestroy can cancel it by tag.
        AppApplication.addRequest(jsonObjectRequest, REQUEST_INTERACTION);
    }

    /**
     * Every UI change from sign-in results and from the topic request goes through this handler.
     * Returning false for unknown codes leaves them to the Handler's own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean bRet = true;
            switch (msg.what) {
                case STATE_SIGNOUT:
                    tvLogin.setText("点此登录");
                    break;
                case STATE_LOGIN:
                    // Reads the nickname when the message is handled; onActivityResult has already
                    // checked that it is non-empty.
                    tvLogin.setText(((MainActivity)getActivity()).appPreferences.getString("person_nickname", ""));
                    break;
                case Constant.HTTP_SUCCESS:
                    // A new adapter is built on each success so that it wraps the list object
                    // onResponse just assigned to interactionList.
                    interactionAdapter = new InteractionListAdapter(getActivity(), interactionList);
                    forumListView.setAdapter(interactionAdapter);
                    interactionAdapter.notifyDataSetChanged();
                    break;
                case Constant.HTTP_FAILURE:

                    break;
                default:
                    bRet = false;
                    break;
            }

            return bRet;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode = %s, resultCode = %s", requestCode, resultCode);
        // Only RESULT_OK counts; a canceled result from login or the profile screen leaves the
        // label as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == signoutRequestCode) {//注销
                handler.sendEmptyMessage(STATE_SIGNOUT);
            }
            else if (requestCode == loginRequestCode) {//登录
                // A login result changes the label only when a nickname was stored, so a login
                // with an empty nickname keeps the prompt text.
                if (!((MainActivity)getActivity()).appPreferences.getString("person_nickname", "").equals(""))
                    handler.sendEmptyMessage(STATE_LOGIN);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels before super.onDestroy so that a reply still in flight is not delivered to this
        // fragment's handler.
        AppApplication.cancelAllRequests(REQUEST_INTERACTION);
        super.onDestroy();
    }
}
