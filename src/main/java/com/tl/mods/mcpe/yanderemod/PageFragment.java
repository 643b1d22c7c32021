package com.tl.mods.mcpe.yanderemod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One intro page: the string whose id is the "text" argument, and the swipe hint where "left" is
 * true.
 */
public class PageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page, container, false);
        ((TextView) view.findViewById(R.id.text)).setText(getArguments().getInt("text"));
        view.findViewById(R.id.left).setVisibility(getArguments().getBoolean("left") ? View.VISIBLE : View.GONE);
        return view;
    }
}
