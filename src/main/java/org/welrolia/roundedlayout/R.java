package org.welrolia.roundedlayout;

public final class R {

    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int rlRoundAsCircle = 2130969134;
        public static final int rlRoundBottomLeft = 2130969135;
        public static final int rlRoundBottomRight = 2130969136;
        public static final int rlRoundTopLeft = 2130969137;
        public static final int rlRoundTopRight = 2130969138;
        public static final int rlRoundedCornerRadius = 2130969139;
        public static final int rlRoundingBorderColor = 2130969140;
        public static final int rlRoundingBorderWidth = 2130969141;
        public static final int rlRoundingElevation = 2130969142;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] RoundedLayout;
        public static final int RoundedLayout_rlRoundAsCircle = 0;
        public static final int RoundedLayout_rlRoundBottomLeft = 1;
        public static final int RoundedLayout_rlRoundBottomRight = 2;
        public static final int RoundedLayout_rlRoundTopLeft = 3;
        public static final int RoundedLayout_rlRoundTopRight = 4;
        public static final int RoundedLayout_rlRoundedCornerRadius = 5;
        public static final int RoundedLayout_rlRoundingBorderColor = 6;
        public static final int RoundedLayout_rlRoundingBorderWidth = 7;
        public static final int RoundedLayout_rlRoundingElevation = 8;

        static {
            RoundedLayout = new int[]{
                    R.attr.rlRoundAsCircle,
                    R.attr.rlRoundBottomLeft,
                    R.attr.rlRoundBottomRight,
                    R.attr.rlRoundTopLeft,
                    R.attr.rlRoundTopRight,
                    R.attr.rlRoundedCornerRadius,
                    R.attr.rlRoundingBorderColor,
                    R.attr.rlRoundingBorderWidth,
                    R.attr.rlRoundingElevation
            };
        }
    }
}
