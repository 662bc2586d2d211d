// Stand-in for AMap's RidePath: a cycling route's length and time.
package com.amap.api.services.route;

public class RidePath extends Path {

    RidePath(float distance, long duration) {
        super(distance, duration);
    }
}
