/*
 * Builds a screen with a grid of help entries and a list of magazines, each filled by its own
 * Volley GET request started from initData. Each response listener checks the JSON envelope and
 * replaces its backing list with the Gson-decoded data array. On success it posts a message to the
 * handler, which builds a fresh adapter for the matching view. Item clicks read from the same
 * lists that the handler bound, so a position maps to the bean shown on screen. Both requests are
 * queued under one tag, which onDestroy cancels.
 */
package com.obriza.jlrs.ui.magazine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obriza.jlrs.AppApplication;
import com.obriza.jlrs.R;
import com.obriza.jlrs.adapter.magazine.MagazineListAdapter;
import com.obriza.jlrs.adapter.people.PeopleGridAdapter;
import com.obriza.jlrs.common.BaseFragment;
import com.obriza.jlrs.common.BaseWebActivity;
import com.obriza.jlrs.common.Constant;
import com.obriza.jlrs.entity.magazine.MagazineListBean;
import com.obriza.jlrs.entity.people.PeopleBean;
import com.obriza.jlrs.ui.people.PeopleActivity;
import com.obriza.jlrs.ui.people.PeopleCatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MagazineNewFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Both requests in this fragment are queued under this tag, so the single cancel in onDestroy
     * stops whichever of them is still pending.
     */
    private static final String REQUEST_PEOPLE_LIST = "request_people_list";

    private String mParam1;
    private String mParam2;

    private MagazineListAdapter magazineListAdapter;
    private PeopleGridAdapter peopleGridAdapter;

    private ListView list_magazine;
    private GridView grid_people;

    /**
     * Replaced by a new list object when the people response arrives rather than filled in place,
     * which is why the handler builds a new adapter instead of notifying the old one.
     */
    private List<PeopleBean> peopleBeanList = new ArrayList<>();
    /**
     * Like peopleBeanList, this is reassigned rather than mutated, both before each request and
     * when the response is decoded.
     */
    private List<MagazineListBean> magazineList = new ArrayList<>();

    private RelativeLayout rl_people;
    private RelativeLayout rl_magazine;

    /**
     * The parameters go into the arguments bundle, which the framework restores when it recreates
     * the fragment, so onCreate reads them back from there.
     */
    public static MagazineNewFragment newInstance(String param1, String param2) {
        MagazineNewFragment fragment = new MagazineNewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when the fragment was built without setArguments, for
        // example through the no-arg constructor, so the parameters then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_magazine_new, container, false);

        list_magazine = (ListView) view.findViewById(R.id.list_magazine);
        grid_people = (GridView) view.findViewById(R.id.grid_people);
        rl_people = (RelativeLayout) view.findViewById(R.id.rl_people);
        rl_magazine = (RelativeLayout) view.findViewById(R.id.rl_magazine);

        rl_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PeopleActivity.class);
                startActivity(intent);
            }
        });

        rl_magazine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MagazineActivity.class);
                startActivity(intent);
            }
        });

        // Only help_type "2" opens the category screen with help_id and title. Any other type,
        // including an empty string, opens the shared web screen on help_address.
        grid_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (peopleBeanList.get(position).getHelp_type().equals("2")) {
                    Intent intent = new Intent(getActivity(), PeopleCatActivity.class);
                    intent.putExtra("help_id", peopleBeanList.get(position).getHelp_id());
                    intent.putExtra("title", peopleBeanList.get(position).getHelp_title());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BaseWebActivity.class);
                    intent.putExtra("title", peopleBeanList.get(position).getHelp_title());
                    intent.putExtra("url", peopleBeanList.get(position).getHelp_address());
                    startActivity(intent);
                }
            }
        });

        // The position indexes magazineList, the same object that the 202 case passed to the
        // adapter, so the id and title belong to the row that was tapped.
        list_magazine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MagazineCatalogActivity.class);
                intent.putExtra("magazine_id", magazineList.get(position).getMagazine_id());
                intent.putExtra("title", magazineList.get(position).getMagazine_title());
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Left empty, so this fragment never sets a title through the base class hook.
     */
    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    @Override
    protected void initData() {
        // The two requests run in parallel and may answer in either order. Each handler case
        // touches only its own view, so the order does not matter.
        httpGetPeopleList();
        httpGetMagazine();
    }

    private void httpGetPeopleList() {
        String url = "http://api.example/index.php/Api/Help/getHelpList";

        // With no request body given, Volley's JsonObjectRequest sends a GET, and its callbacks
        // arrive on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must have a code and a msg, and a code of "0" means
                            // success. A missing msg makes getString throw, which the catch below
                            // turns into a failure message.
                            if (response.has("code")) {
                                String code = response.getString("code");
                                String msg = response.getString("msg");
                                if (code.equals("0")) {
                                    // When code is "0" but data is absent, the list keeps its
                                    // previous contents, and success is still posted, so the grid
                                    // is rebound to that old list.
                                    if (response.has("data")) {
                                        Gson gson = new Gson();
                                        peopleBeanList = gson.fromJson(response.getJSONArray("data").toString(),
                                                 new TypeToken<List<PeopleBean>>() {
                                                }.getType());
                                    }
                                    // The list is already assigned at this point, and the handler
                                    // reads the field when the message is processed, so binding
                                    // sees the decoded entries.
                                    handler.sendEmptyMessage(Constant.HTTP_SUCCESS);
                                } else {
                                    showToast(getActivity(), msg);
                                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                                }
                            } else {
                                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
            }
        });

        // The request is registered under the shared tag so that onDestroy can cancel it.
        AppApplication.addRequest(jsonObjectRequest, REQUEST_PEOPLE_LIST);
    }

    private void httpGetMagazine() {
        // The list is reset to empty before each request. If a later reply carries code "0"
        // without data, case 202 binds this empty list.
        magazineList = new ArrayList<>();

        // Asks for the first page only, from start 0 with num 10.
        String url = "http://api.example/index.php/Api/Magazine/getMagazineListByLimit?start=0&num=10";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("code")) {
                                String code = response.getString("code");
                                String msg = response.getString("msg");
                                if (code.equals("0")) {
                                    if (response.has("data")) {
                                        Gson gson = new Gson();
                                        magazineList = gson.fromJson(response.getJSONArray("data").toString(),
                                                new TypeToken<List<MagazineListBean>>() {
                                                }.getType());
                                    }

                                    // Uses 202 rather than Constant.HTTP_SUCCESS so the handler
                                    // can tell a magazine result apart from a people result.
                                    handler.sendEmptyMessage(202);
                                } else {
                                    handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                                    showToast(getActivity(), msg);
                                }
                            } else {
                                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
                            }
                        } catch (Exception e) {
                            // On a parse error only the stack trace is printed and no message is
                            // posted, so the list keeps whatever adapter it had before.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(Constant.HTTP_FAILURE);
            }
        });

        // Shares the people request's tag, so one cancelAllRequests call covers both requests.
        AppApplication.addRequest(jsonObjectRequest, REQUEST_PEOPLE_LIST);
    }

    // 200: people list loaded, 202: magazine list loaded, -101: request failed
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true marks the message as handled. An unknown code returns false, which
            // lets Handler fall through to its own handleMessage.
            switch (msg.what) {
                case Constant.HTTP_SUCCESS: {
                    // Building a new adapter here is how the grid picks up the list object that
                    // the listener swapped in.
                    peopleGridAdapter = new PeopleGridAdapter(getActivity(), peopleBeanList);
                    grid_people.setAdapter(peopleGridAdapter);
                    break;
                }
                case 202: {
                    magazineListAdapter = new MagazineListAdapter(getActivity(), magazineList);
                    list_magazine.setAdapter(magazineListAdapter);
                    magazineListAdapter.notifyDataSetChanged();
                    break;
                }
                // Failure leaves both views as they were. Any toast for it is shown by the
                // listener, not here.
                case Constant.HTTP_FAILURE:
                    break;
                default:
                    return false;
            }
            return true;
        }
    });

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps Volley from delivering a late response to this
        // fragment's handler and views.
        AppApplication.cancelAllRequests(REQUEST_PEOPLE_LIST);
        super.onDestroy();
    }
}
