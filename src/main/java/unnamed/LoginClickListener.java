package unnamed;

import android.view.View;

import com.syrerix.delta.Global;
import com.syrerix.delta.LoginActivity;
import com.syrerix.delta.R;

/**
 * The login form's buttons: kind 0 OK (log in with the typed code), 1 restore a code, 2 retry
 * (back to the form).
 */
public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                // The typed code is trimmed and stored in Global before the task starts.
                Global.code = activity.codeField.getText().toString().trim();
                if (activity.checkConnection(true)) {
                    // The load starts only when checkConnection(true) passes.
                    new DataLoadTask(activity, 1).execute();
                }
                break;
            }
            case 1: {
                // checkConnection(false) clears Global.code; getRestore fills it on success.
                if (activity.checkConnection(false)) {
                    new CategoryLoadTask(activity).execute();
                }
                break;
            }
            default: {
                activity.statusLayout.setVisibility(View.GONE);
                activity.formLayout.setVisibility(View.VISIBLE);
                // The retry puts the form back with its prompt and the focus in the code field.
                activity.messageView.setText(R.string.login_activation_code);
                activity.codeField.requestFocus();
                break;
            }
        }
    }
}
