package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.syrerix.delta.Global;
import com.syrerix.delta.R;

/**
 * Settings page "Account": the activation code, the device's MAC, serial and model, and the expiry.
 */
public final class AccountSettingsFragment extends Fragment {

    /**
     * Values are read once, when the view is made; a login after that shows only once the view is
     * rebuilt. A null Global field prints as "null", and a missing saved expiry prints as empty.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // Global.expire is set by a login in this run; otherwise the one saved by the last login.
        String expire = Global.expire != null ? Global.expire : Global.spGlobal.getString("expire_time", "");
        ((TextView) view.findViewById(R.id.account_code)).setText("Code: " + Global.code);
        ((TextView) view.findViewById(R.id.account_mac)).setText("MAC: " + Global.mac);
        ((TextView) view.findViewById(R.id.account_serial)).setText("Serial: " + Global.sn);
        ((TextView) view.findViewById(R.id.account_model)).setText("Model: " + Global.model);
        ((TextView) view.findViewById(R.id.account_expire)).setText("Expires: " + expire);
        return view;
    }
}
