package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.IntMap;

/**
 * Destination markers from the map, by id. Adding an id again replaces its point.
 */
public class Points {
    private IntMap<Point> points = new IntMap<Point>();

    public void add(int id, Vector2 location) {
        add(id, location, false);
    }

    public void add(int id, Vector2 location, boolean up) {
        points.put(id, new Point(location, up));
    }

    /**
     * Null when no point has that id.
     */
    public Point getLocation(int id) {
        return points.get(id);
    }

    public static class Point {
        public Vector2 location;
        public boolean up;

        Point(Vector2 location, boolean up) {
            this.location = location;
            this.up = up;
        }
    }
}
