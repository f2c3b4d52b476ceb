/*
 * Settings screen with a list of four section names beside a fragment area. Clicks on the list go
 * to ItemClickHandler. On first creation the account page is added to that area.
 */
package com.syrerix.delta;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;

import unnamed.ItemClickHandler;
import unnamed.AccountSettingsFragment;

public class SettingsActivity extends AppCompatActivity
{

    public ImageView background;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        background = findViewById(R.id.background);
        // The settings background is loaded only when Global.bg_settings is set and non-empty.
        if ((Global.bg_settings != null) && (!Global.bg_settings.isEmpty()))
        {
            Glide.with(this).load(Global.bg_settings).into(background);
        }
        final String[] settingArray = { "Account", "Media Player", "Grid Size", "About" };
        final ListView settingList = findViewById(R.id.setting_list);
        // Items use a custom row layout; the order of the array defines the positions
        // ItemClickHandler receives.
        settingList.setAdapter(new ArrayAdapter<>(this, R.layout.setting_list_item, settingArray));
        settingList.setFocusableInTouchMode(true);
        settingList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        settingList.setItemsCanFocus(true);
        settingList.setSelection(0);
        // Selecting and checking row 0 keeps the list in step with the account fragment shown
        // first.
        settingList.setItemChecked(0, true);
        settingList.requestFocus();
        settingList.setOnItemClickListener(new ItemClickHandler(this, 1));
        // A recreated activity gets its page back from the saved state.
        if (savedInstanceState != null)
        {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add is used only on first creation, so a recreated activity does not get a second
        // account fragment on top of the restored one.
        fragmentTransaction.add(R.id.fragment_content, new AccountSettingsFragment());
        fragmentTransaction.commit();
    }

}
