// Stand-in for the leochuan carousel layout library (not served by any registry): snaps the item
// nearest the centre to the centre, which RecyclerView's LinearSnapHelper already does.
package com.leochuan;

import androidx.recyclerview.widget.LinearSnapHelper;

public class CenterSnapHelper extends LinearSnapHelper {
}
