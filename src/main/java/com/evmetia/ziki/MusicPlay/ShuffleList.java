package com.evmetia.ziki.MusicPlay;

import com.evmetia.ziki.model.SongModel;

import java.util.Collections;
import java.util.List;

/**
 * Puts the play queue in a random order, in place, so every holder of the list sees it.
 */
public class ShuffleList {

    public static void shuffleList(List<SongModel> list) {
        Collections.shuffle(list);
    }
}
