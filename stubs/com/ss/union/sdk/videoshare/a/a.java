// Stand-in for the ByteDance union SDK screen-record panel (com.ss.union): no recorder here; the panel is a plain label.
package com.ss.union.sdk.videoshare.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class a extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText("录屏");
        return view;
    }
}
