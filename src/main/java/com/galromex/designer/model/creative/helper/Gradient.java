/*
 * Keeps a colour gradient as an ordered list of stops, plus a type and a rotation, and turns it
 * into an Android Shader fitted to a given rectangle. Editing goes through one selected stop:
 * nextStop moves the selection, the stop getters and setters read or change only that stop, and
 * addStop and removeStop change the list and then spread the positions evenly. The selection index
 * is checked against the list size on each access, because setStops can swap the list without
 * resetting it.
 */
package com.galromex.designer.model.creative.helper;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import java.util.ArrayList;
import java.util.List;

public class Gradient {

    public static final int TYPE_LINEAR = 1;
    public static final int TYPE_RADIAL = 3;
    public static final int TYPE_SWEEP = 5;

    private long id;
    private boolean active;
    private int type;
    /**
     * Angle in degrees. Only linear gradients use it, and they snap it to one of eight 45-degree
     * directions.
     */
    private int rotation;

    private List<Stop> stops;
    /**
     * Index of the selected stop. It is transient, so serialization leaves it out, and it starts
     * at 0.
     */
    private transient int stop;

    public Gradient(boolean defaultActive) {
        stops = new ArrayList<>();
        stops.add(new Stop(0f, "#0080FF"));
        stops.add(new Stop(1.0f, "#FF0000"));
        active = defaultActive;
        type = TYPE_LINEAR;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public void setStops(List<Stop> stops) {
        this.stops = stops;
    }

    public boolean hasStops() {
        return stops != null && stops.size() > 0;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Shader getGradient(RectF rect) {
        // Copies the stops in list order into parallel colour and position arrays. Positions are
        // passed exactly as stored, with no sorting or clamping.
        int i = 0;
        int[] colorStops = new int[stops.size()];
        float[] colorPos = new float[stops.size()];

        for (Stop st : stops) {
            colorStops[i] = parseColor(st.color);
            colorPos[i] = st.position;
            i++;
        }

        if (type == TYPE_RADIAL) {
            // The radius is half the rectangle's width. An empty or inverted rectangle would give
            // zero or less, so the radius is raised to 1, because RadialGradient rejects a radius
            // that is not positive.
            float radius = rect.width() * 0.5f;
            if(radius <= 0)
                radius = 1f;
            return new RadialGradient(rect.centerX(), rect.centerY(), radius, colorStops, colorPos, Shader.TileMode.CLAMP);
        } else if (type == TYPE_SWEEP) {
            return new SweepGradient(rect.centerX(), rect.centerY(), colorStops, colorPos);
        } else if (rotation < 45) {
            // Linear gradients pick a direction by 45-degree bucket. For example, rotation 100
            // falls in the under-135 bucket and runs top to bottom, and rotation 200 runs right to
            // left along the top edge. A negative rotation lands here in the first bucket, so it
            // draws left to right.
            return new LinearGradient(rect.left, rect.top, rect.right, rect.top, colorStops, colorPos, Shader.TileMode.CLAMP);
        } else if (rotation < 90) {
            return new LinearGradient(rect.left, rect.top, rect.right, rect.bottom, colorStops, colorPos, Shader.TileMode.CLAMP);
        } else if (rotation < 135) {
            return new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, colorStops, colorPos, Shader.TileMode.CLAMP);
        } else if (rotation < 180) {
            return new LinearGradient(rect.right, rect.top, rect.left, rect.bottom, colorStops, colorPos, Shader.TileMode.CLAMP);
        } else if (rotation < 225) {
            return new LinearGradient(rect.right, rect.top, rect.left, rect.top, colorStops, colorPos, Shader.TileMode.CLAMP);
        } else if (rotation < 270) {
            return new LinearGradient(rect.right, rect.bottom, rect.left, rect.top, colorStops, colorPos, Shader.TileMode.CLAMP);
        } else if (rotation < 315) {
            return new LinearGradient(rect.right, rect.bottom, rect.right, rect.top, colorStops, colorPos, Shader.TileMode.CLAMP);
        } else if (rotation < 360) {
            return new LinearGradient(rect.left, rect.bottom, rect.right, rect.top, colorStops, colorPos, Shader.TileMode.CLAMP);
        }

        // Reached only for a rotation of 360 or more, which gets the same left-to-right direction
        // as the first bucket.
        return new LinearGradient(rect.left, rect.top, rect.right, rect.top, colorStops, colorPos, Shader.TileMode.CLAMP);
    }

    public int parseColor(String col) {
        // A null string gives white. A string that Color.parseColor rejects gives light grey after
        // the stack trace is printed. A string that parses to 0, fully transparent black, also
        // gives light grey.
        if (col == null) {
            return Color.WHITE;
        } else {
            try {
                int parsed = Color.parseColor(col);
                if (parsed != 0) {
                    return parsed;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Color.LTGRAY;
    }

    public void nextStop() {
        if (stops == null) return;
        stop++;
        if (stop >= stops.size()) {
            stop = 0;
        }
    }

    public String getStopInfo() {
        return stops == null ? "0/0" : (stop + 1) + "/" + stops.size();
    }

    public String getStopRGBColor() {
        if (stops == null) return "#FF0000";
        if (stop < stops.size()) {
            Stop s = stops.get(stop);
            if (s != null) {
                return s.color;
            }
        }
        return "#FF0000";
    }

    public int getStopColor() {
        if (stops == null) return Color.LTGRAY;
        if (stop < stops.size()) {
            Stop s = stops.get(stop);
            if (s != null) {
                return parseColor(s.color);
            }
        }
        return Color.LTGRAY;
    }

    public void setStopColor(String col) {
        if (stops == null) return;
        if (stop < stops.size()) {
            Stop s = stops.get(stop);
            if (s != null) {
                s.color = col;
            }
        }
    }

    public int incrementRotation(int step) {
        // Adds the step with no wrap or clamp, so rotation can pass 360 or go negative.
        rotation += step;
        return rotation;
    }

    public float incrementStopPosition(float step) {
        if (stops == null) return 0;
        if (stop < stops.size()) {
            Stop s = stops.get(stop);
            if (s != null) {
                s.position += step;
                return s.position;
            }
        }
        return 0;
    }

    public void setStopPosition(float pos) {
        if (stops == null) return;
        if (stop < stops.size()) {
            Stop s = stops.get(stop);
            if (s != null) {
                s.position = pos;
            }
        }
    }

    public int size() {
        return stops == null ? 0 : stops.size();
    }

    public void addStop(String col) {
        if (stops == null) {
            stops = new ArrayList<>();
        }

        // Five stops at most; a call at five does nothing. The new stop is appended at 0.8, but
        // recalculate then re-spreads every position. The selection moves forward one place with
        // wraparound, so going from two stops to three with index 0 selected lands on the middle
        // stop, not the new one.
        if (stops.size() < 5) {
            stops.add(new Stop(0.8f, col));
            recalculate();
            stop++;

            if (stop >= stops.size()) {
                stop = 0;
            }
        }
    }

    private void recalculate() {
        // Puts the first stop at 0, the last at 1 and the inner ones at steps of 1/(n-1); four
        // stops become 0, 0.333, 0.667 and 1. The cap at 1 keeps float rounding from pushing an
        // inner stop past the end.
        if (stops == null || stops.size() == 0) return;

        int i = 1;
        float p = 0;
        float s = 1.0f / (float) (stops.size() - 1);
        for (Stop st : stops) {
            if (i == 1) st.position = 0f;
            else if (i == stops.size()) st.position = 1.0f;
            else {
                p += s;
                if (p > 1) p = 1.0f;
                st.position = p;
            }
            i++;
        }
    }

    public void removeStop() {
        if (stops == null) return;

        // Removal happens only above two stops. The selected stop is removed by index, the
        // positions are re-spread, and the selection moves back one place, clamped at 0.
        if (stops.size() > 2) {
            stops.remove(stop);
            recalculate();
            stop--;
            if (stop < 0)
                stop = 0;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void switchType() {
        // Cycles linear, radial, sweep and back to linear. Any unrecognised type also resets to
        // linear.
        switch (type) {
            case TYPE_LINEAR:
                type = TYPE_RADIAL;
                break;
            case TYPE_RADIAL:
                type = TYPE_SWEEP;
                break;
            default:
                type = TYPE_LINEAR;
        }
    }

    public String getTypeName() {
        switch (type) {
            case TYPE_LINEAR:
                return "Linear";
            case TYPE_RADIAL:
                return "Radial";
            case TYPE_SWEEP:
                return "Sweep";
        }
        return "Linear";
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public static class Stop {
        public Stop(float position, String color) {
            this.position = position;
            this.color = color;
        }

        public float position;
        public String color;
    }


}
