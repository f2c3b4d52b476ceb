/*
 * Serializable holder of a bouquet's fixed categoryType, id, extra and title, plus selection and
 * background fields left null until assigned.
 */
package unnamed;

import java.io.Serializable;

public final class Bouquet implements Serializable {
    public final int categoryType;
    public final int id;

    public Bouquet(int type, int id, String extra, String title) {
        this.categoryType = type;
        this.id = id;
        this.extra = extra;
        this.title = title;
    }
    public final String extra;
    public final String title;

    public String selection;
    public String background;
}
