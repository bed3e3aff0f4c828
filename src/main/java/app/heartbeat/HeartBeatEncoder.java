/*
 * Runs on the controller's executor and drains the stored heartbeats into one compact string.
 * Under the controller lock it reads and clears storage, builds a JSON payload, gzips it and
 * Base64-encodes the bytes.
 */
package app.heartbeat;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callable HeartBeat Encoder
 */
public final class HeartBeatEncoder implements Callable {
    public final HeartBeatController controller;

    public HeartBeatEncoder(HeartBeatController controller) {
        this.controller = controller;
    }

    /**
     * Takes the stored heartbeats, clears them and returns them as gzipped,
     * URL-safe Base64 encoded JSON.
     */
    @Override
    public final Object call() throws IOException, JSONException {
        // Holding the controller monitor stops a concurrent save or status check from changing
        // storage between the read and the clear.
        synchronized (controller) {
            HeartBeatStorage storage = controller.storage.get();
            ArrayList<HeartBeatInfo> heartBeatInfoList = storage.getHeartBeats();
            storage.clearHeartBeats();
            // Builds {"heartbeats":[{"agent":…,"dates":[…]},…],"version":"2"}. With no stored
            // entries the array is empty, but the payload is still encoded.
            JSONArray heartBeatsJsonArray = new JSONArray();
            int i = 0;
            for (int size = heartBeatInfoList.size(); i < size; i++) {
                HeartBeatInfo heartBeatInfo = heartBeatInfoList.get(i);
                JSONObject heartBeatObj = new JSONObject();
                heartBeatObj.put("agent", heartBeatInfo.getUserAgent());
                heartBeatObj.put("dates", new JSONArray(heartBeatInfo.getUsedDates()));
                heartBeatsJsonArray.put(heartBeatObj);
            }
            JSONObject heartBeatPayloadObj = new JSONObject();
            heartBeatPayloadObj.put("heartbeats", heartBeatsJsonArray);
            heartBeatPayloadObj.put("version", "2");

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Bytes flow from gzip to Base64 to the memory buffer. Try-with-resources closes gzip
            // first, which writes its trailer, and then closes Base64, which flushes the last
            // partial group, so the buffer is complete only after this block ends.
            try (Base64OutputStream base64OutputStream = new Base64OutputStream(byteArrayOutputStream,
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(base64OutputStream)) {
                gzipOutputStream.write(heartBeatPayloadObj.toString().getBytes("UTF-8"));
            }
            // Base64 output is ASCII, so decoding it as UTF-8 gives back the same characters.
            return byteArrayOutputStream.toString("UTF-8");
        }
    }
}
