package androidx.coordinatorlayout;

public final class R {

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130968854;
        public static int keylines = 2130969113;
        public static int layout_anchor = 2130969124;
        public static int layout_anchorGravity = 2130969125;
        public static int layout_behavior = 2130969126;
        public static int layout_dodgeInsetEdges = 2130969171;
        public static int layout_insetEdge = 2130969180;
        public static int layout_keyline = 2130969181;
        public static int statusBarBackground = 2130969472;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131361896; // 2131361896 0x7f0a0068
        public static int end = 2131361976; // 2131361976 0x7f0a00b8
        public static int left = 2131362100; // 2131362100 0x7f0a0134
        public static int none = 2131362175; // 2131362175 0x7f0a017f
        public static int right = 2131362211; // 2131362211 0x7f0a01a3
        public static int start = 2131362276; // 2131362276 0x7f0a01e4
        public static int top = 2131362328; // 2131362328 0x7f0a0218

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2131887201;

        private style() {
        }
    }

    public static final class styleable {
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int[] CoordinatorLayout = {2130969113, 2130969472};
        public static int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity,
                2130969124, 2130969125, 2130969126, 2130969171, 2130969180, 2130969181
        };

        private styleable() {
        }
    }

    private R() {
    }
}
