/*
 * Names ArrayList<Bouquet> as its own type, adding no members.
 */
package unnamed;

import java.util.ArrayList;

public final class BouquetList extends ArrayList<Bouquet> {
}
