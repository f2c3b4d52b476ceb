/*
 * Routes list clicks by mode. Mode 0 treats the position as a channel in a live player, and any
 * other mode treats it as a row of the settings menu that swaps the settings fragment. The
 * activity must be the type the chosen mode casts to, or the cast throws.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrerix.delta.LivePlayer;
import com.syrerix.delta.R;
import com.syrerix.delta.SettingsActivity;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    
    /**
     * Fixed at construction; it decides both the branch taken on a click and the cast applied to
     * the activity.
     */
    public final int mode;
    public final AppCompatActivity activity;
    
    public ItemClickHandler(AppCompatActivity activity, int mode) {
        
        this.mode = mode;
        this.activity = activity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> l, View v, int i, long id) {
        
        switch(mode)
        {
            
            case 0: { onChannelClick(l, v, i, id); break; }
            
            default: { onSettingsItemClick(l, v, i, id); break; }
                  
        }
    }
    
    protected void onChannelClick(AdapterView<?> l, View v, int i, long id) {
        
        final LivePlayer player = (LivePlayer) activity;
        
        // Clicking the channel already playing hides the left menu and fits the video to the
        // screen instead of restarting it; any other row switches to that channel.
        if (player.currentIndex == i) {
            player.leftMenu.setVisibility(View.GONE);
            player.fitVideoToScreen();
        } else {
            player.showChannel(i);
        }
    
    
    }
    

    protected void onSettingsItemClick(AdapterView<?> l, View v, int i, long id) {
        
        final SettingsActivity settingsActivity = (SettingsActivity) activity;
        
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
    
        // Rows 0 to 3 show the account, player, grid size and about settings in fragment_content.
        // Each replace drops whatever fragment was in that container, and each click creates a
        // fresh fragment; other positions do nothing.
        switch(i) {
    
            case 0: {
            
                fragmentManager = settingsActivity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
            
                fragmentTransaction.replace(R.id.fragment_content, new AccountSettingsFragment());
                fragmentTransaction.commit();
                break;
            }
        
            case 1: {
            
                fragmentManager = settingsActivity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
            
                fragmentTransaction.replace(R.id.fragment_content, new PlayerSettingsFragment());
                fragmentTransaction.commit();
                break;
            }
        
            case 2: {
            
                fragmentManager = settingsActivity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
            
                fragmentTransaction.replace(R.id.fragment_content, new GridSizeSettingsFragment());
                fragmentTransaction.commit();
                break;
            }
        
            case 3: {
            
                fragmentManager = settingsActivity.getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
            
                fragmentTransaction.replace(R.id.fragment_content, new AboutSettingsFragment());
                fragmentTransaction.commit();
                break;
            }
        }
    
    
    }
    
}
