/*
 * Shows forum thread titles in a plain list. onCreate attaches an empty string adapter and then
 * asks ApiManager for the threads. The callback appends one title per thread as the answer
 * arrives. A failed request leaves the list empty and shows a short toast.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import app.api.ApiCallback;
import app.api.ApiManager;
import app.fab.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.app.music.ui.BaseActivity;

import quarador.android.a049jalvarez.R;

/**
 * The fan board: the newest threads of the app's forum.
 */
public class FanBoardActivity extends BaseActivity {
    /**
     * Kept as a field so the asynchronous callback can append to the same adapter the ListView
     * shows.
     */
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fanboard_activity);
        setToolbarTitle(R.string.fanboard);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.lvThreads)).setAdapter(adapter);
        // Forum id 0 stands for the app's own forum, which the services address by shortName.
        ApiManager.getInstance().getForumThreads(0, 1, 20, true, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The forum API answers {"data": [thread, ...]}; a thread is shown by its title.
                Object threads = result instanceof Map ? ((Map<?, ?>) result).get("data") : result;
                // An answer that is neither a Map holding a list under "data" nor a bare List adds
                // nothing, so the list stays empty without any error shown.
                if (threads instanceof List) {
                    for (Object thread : (List<?>) threads) {
                        // A thread that is not a Map is shown through its own string form. A Map
                        // without a "title" entry shows as "null". ArrayAdapter.add refreshes the
                        // list for each item.
                        adapter.add(String.valueOf(thread instanceof Map ? ((Map<?, ?>) thread).get("title") : thread));
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                AppUtils.makeCustomToast(FanBoardActivity.this, getString(R.string.Oops), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
