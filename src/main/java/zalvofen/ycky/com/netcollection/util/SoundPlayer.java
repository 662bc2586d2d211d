/*
 * Plays short success and failure sounds from two raw resources through one SoundPool that is
 * loaded at construction. If building the pool throws, the field is set to null and both play
 * methods do nothing.
 */
package zalvofen.ycky.com.netcollection.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import zalvofen.ycky.com.netcollection.R;

public class SoundPlayer {
    private SoundPool soundPool;
    private int       failSoundId;
    private int successSoundId;

    //三个参数的意义：参数1：播放音效时的上下文，参数2，3暂时没用到
    public SoundPlayer(Context context, int fail, int success) {

        try {
            // Up to 100 streams can play at once on the music stream.
            soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);

            //参数1：播放音效时的上下文
            //参数2：播放的音效
            //参数3：规定的优化级
            failSoundId = soundPool.load(context, R.raw.scan_failed, 0);
            // load returns at once and decodes in the background, so a play call made right after
            // construction may produce no sound.
            successSoundId = soundPool.load(context, R.raw.scan_success, 0);
        }catch (Exception e){
            e.printStackTrace();
            soundPool = null;
        }

    }

    /** 播放失败提示音
     *
     */
    public void playFailSound() {
        if (soundPool != null) {
            //参数1：播放音效的id
            //参数2：左声道的音量
            //参数3：右声道的音量
            //参数4：优先级
            //参数5：是否循环播放 0：不循环 -1：循环
            //参数6：播放速率（0.5~2.0）
            soundPool.play(failSoundId, 1, 1, 0, 0, 1);
        }
    }

    /** 播放成功提示音
     *
     */
    public void playSuccessSound() {
        try {
            if (soundPool != null) {
                soundPool.play(successSoundId, 1, 1, 0, 0, 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 释放
     */
    public void release() {
        if (soundPool != null) {
            //释放音频资源
            soundPool.release();
        }
    }
}
