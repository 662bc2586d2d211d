// Stand-in for AMap's AMapLocationClient (a GPS device): fixes come from the system property netcollection.location ("lat,lng"), else the no-fix error.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class AMapLocationClient {
    static final String LOCATION_PROPERTY = "netcollection.location";
    static final int ERROR_NO_FIX = 13;
    static final String ERROR_NO_FIX_INFO = "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private ScheduledExecutorService worker;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** (Re)starts locating with the current option: one fix, or one every interval until stopped. */
    public void startLocation() {
        stopLocation();
        final AMapLocationClientOption opt = option;
        final ScheduledExecutorService mine = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AMapLocationClient");
                thread.setDaemon(true);
                return thread;
            }
        });
        worker = mine;
        Runnable attempt = new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = locate(opt);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (worker == mine && listener != null) {
                            listener.onLocationChanged(location);
                        }
                    }
                });
            }
        };
        // Only onceLocation, interval and needAddress change what this stub does, and the option's
        // other settings are ignored; the real client honours them too.
        if (opt.onceLocation) {
            mine.schedule(attempt, 0, TimeUnit.MILLISECONDS);
            mine.shutdown();
        } else {
            mine.scheduleWithFixedDelay(attempt, 0, opt.interval, TimeUnit.MILLISECONDS);
        }
    }

    public void stopLocation() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate(AMapLocationClientOption opt) {
        AMapLocation location = new AMapLocation("gps");
        location.setTime(System.currentTimeMillis());
        // In this stub, fixes come only from this system property, and no GPS, Wi-Fi or cell data
        // is read; the real client locates the device itself.
        String value = System.getProperty(LOCATION_PROPERTY);
        String[] parts = value == null ? new String[0] : value.split(",");
        try {
            if (parts.length != 2) {
                throw new NumberFormatException(value);
            }
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
        } catch (NumberFormatException e) {
            location.errorCode = ERROR_NO_FIX;
            location.errorInfo = ERROR_NO_FIX_INFO;
            return location;
        }
        if (opt.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.city = orEmpty(address.getLocality());
                    location.district = orEmpty(address.getSubLocality());
                    location.street = orEmpty(address.getThoroughfare());
                    location.streetNum = orEmpty(address.getSubThoroughfare());
                }
            } catch (IOException e) {
                // No geocoder service: the fix is reported without its address.
            }
        }
        return location;
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }
}
