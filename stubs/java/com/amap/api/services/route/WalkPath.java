// Stand-in for AMap's WalkPath: a walking route's length and time.
package com.amap.api.services.route;

public class WalkPath extends Path {

    WalkPath(float distance, long duration) {
        super(distance, duration);
    }
}
