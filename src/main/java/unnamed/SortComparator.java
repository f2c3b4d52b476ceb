package unnamed;

import java.util.Comparator;

/**
 * Orders Movie or Serie items: kind 0 rating ascending, 1 rating descending, 2 name ascending,
 * 3 name descending (names ignore case). A movie without a rating counts as 0.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                return Double.compare(rating(a), rating(b));
            case 1:
                return Double.compare(rating(b), rating(a));
            case 2:
                return name(a).compareToIgnoreCase(name(b));
            default:
                // Kind 3 and any other value sort names descending.
                return name(b).compareToIgnoreCase(name(a));
        }
    }

    private static double rating(Object item) {
        if (item instanceof Movie) {
            Double rating = ((Movie) item).rating;
            // Movie.rating is a boxed Double that may be null; Serie.rating is a primitive.
            return rating == null ? 0d : rating;
        }
        return ((Serie) item).rating;
    }

    private static String name(Object item) {
        if (item instanceof Movie) {
            return ((Movie) item).name;
        }
        // Anything that is not a Movie is cast to Serie.
        return ((Serie) item).name;
    }
}
