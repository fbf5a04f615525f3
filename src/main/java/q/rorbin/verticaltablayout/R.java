package q.rorbin.verticaltablayout;

public final class R {
    private R() {
    }

    /**
     * Compound attributes are arrays of format flags, and constants for
     * each attribute's type.  These constants should not be modified.
     */
    public static final class styleable {
        public static final int VerticalTabLayout_indicator_color = 0;
        public static final int VerticalTabLayout_indicator_corners = 1;
        public static final int VerticalTabLayout_indicator_gravity = 2;
        public static final int VerticalTabLayout_indicator_width = 3;
        public static final int VerticalTabLayout_tab_height = 4;
        public static final int VerticalTabLayout_tab_margin = 5;
        public static final int VerticalTabLayout_tab_mode = 6;
        public static final int[] VerticalTabLayout = {
                R.attr.indicator_color, R.attr.indicator_corners, R.attr.indicator_gravity, R.attr.indicator_width, R.attr.tab_height, R.attr.tab_margin, R.attr.tab_mode
        };

        private styleable() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0d002c;

        private string() {
        }
    }

    public static final class layout {
        public static final int item_qtabview = 0x7f0b0064;

        private layout() {
        }
    }

    public static final class id {
        public static final int fill = 0x7f09007c;
        public static final int fixed = 0x7f090088;
        public static final int left = 0x7f0900b2;
        public static final int right = 0x7f090113;
        public static final int scrollable = 0x7f090136;

        private id() {
        }
    }

    public static final class drawable {
        public static final int man_01_none = 0x7f080073;
        public static final int man_01_pressed = 0x7f080074;
        public static final int man_02_none = 0x7f080075;
        public static final int man_02_pressed = 0x7f080076;
        public static final int man_03_none = 0x7f080077;
        public static final int man_03_pressed = 0x7f080078;
        public static final int man_04_none = 0x7f080079;
        public static final int man_04_pressed = 0x7f08007a;

        private drawable() {
        }
    }

    public static final class color {
        public static final int colorAccent = 0x7f060029;
        public static final int colorPrimary = 0x7f06002a;
        public static final int colorPrimaryDark = 0x7f06002b;

        private color() {
        }
    }

    public static final class attr {
        public static final int indicator_color = 0x7f0400c9;
        public static final int indicator_corners = 0x7f0400ca;
        public static final int indicator_gravity = 0x7f0400cd;
        public static final int indicator_width = 0x7f0400d0;
        public static final int tab_height = 0x7f0401f0;
        public static final int tab_margin = 0x7f0401f1;
        public static final int tab_mode = 0x7f0401f2;

        private attr() {
        }
    }
}
