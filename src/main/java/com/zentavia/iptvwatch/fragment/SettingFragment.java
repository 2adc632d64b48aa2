/*
 * Builds the settings page from two switches, each tied by bindSwitch to one preference key that
 * another class owns and reads.
 */
package com.zentavia.iptvwatch.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.zentavia.iptvwatch.R;
import com.zentavia.iptvwatch.utils.AdapterZentavia;
import com.zentavia.iptvwatch.utils.SettingsUtil;

/**
 * Grid view and external player switches. On stores "true", off stores "".
 */
public class SettingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        bindSwitch(view.findViewById(R.id.switch_grid), MainFragment.SWITCHRECYCLER);
        bindSwitch(view.findViewById(R.id.switch_player), AdapterZentavia.SWITCH);
        return view;
    }

    /**
     * The switch starts checked only when the stored value is non-empty, so a missing key reads as
     * off. Every change is written at once, so a screen built later reads the new value;
     * ChannelsTest sees the grid setting take effect only in a newly started activity.
     */
    private void bindSwitch(Switch option, final String key) {
        option.setChecked(!TextUtils.isEmpty(SettingsUtil.getStringOption(getActivity(), key, "")));
        option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsUtil.setOption(getActivity(), key, isChecked ? "true" : "");
            }
        });
    }
}
