package unnamed;

import android.view.View;

/**
 * Kind 0: a grid cell grows to 1.1 while it has the focus and shrinks back when it loses it.
 */
public final class FocusListener implements View.OnFocusChangeListener {
    public final GridViewHolder holder;
    public final int kind;

    public FocusListener(GridViewHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Only kind 0 reacts; any other kind leaves the cell as it is.
        switch (kind) {
            case 0: {
                float scale = hasFocus ? 1.1f : 1.0f;
                // The scale goes on the whole cell over 150 ms; 1.0 brings it back to normal size.
                holder.itemView.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
                break;
            }
        }
    }
}
