package unnamed;

import com.syrerix.delta.LivePlayer;

/**
 * Posted by CategoryLoadTask once its list is filled. Kind 0: LivePlayer plays row 0.
 */
public final class CategoryTaskRunnable implements Runnable {
    public final int kind;
    public final CategoryLoadTask task;

    public CategoryTaskRunnable(CategoryLoadTask task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        // Kinds other than 0 do nothing.
        switch (kind) {
            case 0: {
                ((LivePlayer) task.activity).showChannel(0);
                break;
            }
        }
    }
}
