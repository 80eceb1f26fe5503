/*
 * Shows a list of bindable accounts supplied by the caller and returns the one the user picks.
 * onCreate inflates a layout found by name through ResourceHelper. It reads a serialized list from
 * the EXTRA_DATA extra and hands it to AutoBindUserAdapter in a vertical RecyclerView. When the
 * adapter reports a click, the position and model go back to the caller as a RESULT_OK result. The
 * close button finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xiaomi.mgp.sdk.adapter.AutoBindUserAdapter;
import com.xiaomi.mgp.sdk.model.AutoBindUserUIModel;
import com.xiaomi.mgp.sdk.presenter.MiGameAutoBindUserPresenter;
import com.xiaomi.mgp.sdk.util.ResourceHelper;

import java.util.List;

public class MiGameAutoBindUserActivity extends Activity {

    /**
     * Intent keys: EXTRA_DATA carries the input list, and the two EXTRA_RETURN keys carry the
     * picked row's position and model back in the result.
     */
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String EXTRA_RETURN_POSITION = "EXTRA_RETURN_POSITION";
    public static final String EXTRA_RETURN_DATA = "EXTRA_RETURN_DATA";

    MiGameAutoBindUserPresenter mPresenter;

    RecyclerView recyclerView;
    AutoBindUserAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new MiGameAutoBindUserPresenter();
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.migame_auto_bind_user"));

        recyclerView = findViewById(ResourceHelper.getIdentifier(this,"R.id.migame_recycler_view"));
        findViewById(ResourceHelper.getIdentifier(this, "R.id.migame_btn_close_binding")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The caller must put a serializable List of AutoBindUserUIModel under EXTRA_DATA. The
        // cast is unchecked, and a missing extra yields null, which makes the adapter's
        // getItemCount throw.
        List<AutoBindUserUIModel> data = (List<AutoBindUserUIModel>) getIntent().getSerializableExtra(EXTRA_DATA);

        mAdapter = new AutoBindUserAdapter(this, data);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setOnItemClicklistener(new AutoBindUserAdapter.OnItemClicklistener() {
            @Override
            public void onItemClick(int position, AutoBindUserUIModel data) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_RETURN_POSITION, position);
                intent.putExtra(EXTRA_RETURN_DATA, data);
                // setResult must come before finish so the result reaches the caller's
                // onActivityResult.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

}
