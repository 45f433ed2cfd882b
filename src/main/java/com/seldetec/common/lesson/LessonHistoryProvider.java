/*
 * Declares how a lesson turns a play mode and progress into a history record.
 */
package com.seldetec.common.lesson;

import com.seldetec.common.db.model.LessonHistoryModel;

public interface LessonHistoryProvider {
    /**
     * 获取播放历史
     */
    LessonHistoryModel getLessonHistory(int playmode, int progress);
}
