/*
 * Describes either one font or a group of font styles. A group (type 5) keeps its member fonts in
 * a list created on first add and names its regular style. A member can record its parent, which
 * makes its full name a parent/name path.
 */
package com.galromex.designer.model.helper;

import java.util.ArrayList;
import java.util.List;

public class Font {

    private String name;
    private String regular;
    private String parent;
    private int type;
    private List<Font> styles;

    public Font(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public Font(int type, String name, String parent) {
        this(type, name);
        this.parent = parent;
    }

    /**
     * A plain case-sensitive substring test, so "Sans.ttf" passes but "Sans.TTF" and null return
     * false.
     */
    public static boolean isSupported(String fontName) {
        return fontName != null && (fontName.contains(".ttf") || fontName.contains(".otf"));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegular() {
        return regular;
    }

    public void setRegular(String regular) {
        this.regular = regular;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Font> getStyles() {
        return styles;
    }

    public void setStyles(List<Font> styles) {
        this.styles = styles;
    }

    /**
     * Creates the style list on first use, so a font built by either constructor can take styles
     * without any setup.
     */
    public void add(Font font) {
        if (styles == null) {
            styles = new ArrayList<>();
        }

        styles.add(font);
    }

    public boolean isDefault() {
        return name.equals("Default");
    }

    public boolean isGroup() {
        return type == 5;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * With parent "Roboto" and name "Bold" this yields "Roboto/Bold"; without a parent it is just
     * the name.
     */
    public String getFullName() {
        if (parent != null) {
            return parent + "/" + name;
        }

        return name;
    }

    /**
     * For a group this is the name of its regular style, which stays null until setRegular is
     * called.
     */
    public String getMainName() {
        if (isGroup()) {
            return regular;
        }

        return name;
    }

    public boolean isRegular() {
        return this.name != null && this.name.contains("Regular");
    }
}
