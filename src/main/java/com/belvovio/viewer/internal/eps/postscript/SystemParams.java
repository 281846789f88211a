/*
 * Map of system parameter names to parameter objects, filled with defaults: false booleans, zero
 * integers and an empty JobName string.
 */
package com.belvovio.viewer.internal.eps.postscript;

import java.util.HashMap;

/**
 * システムパラメータのコレクションを保持する派生Mapクラスです。
 * 
 */
public class SystemParams extends HashMap<String, PsSystemParam> {

    /**
     * SystemParamsのインスタンスを初期化します。
     */
    public SystemParams() {

        // Capacity 17 matches the seventeen defaults put below. A later put with the same key
        // replaces the default.
        super(17);
        // デフォルトのシステムパラメータを登録する。
        put("AccurateScreens", new PsBoolParam(false));
        put("HalftoneMode", new PsIntParam(0));
        put("IdiomRecognition", new PsBoolParam(false));
        put("JobName", new PsStringParam("", true));
        put("MaxDictStack", new PsIntParam(0));
        put("MaxExecStack", new PsIntParam(0));
        put("MaxFontItem", new PsIntParam(0));
        put("MaxFormItem", new PsIntParam(0));
        put("MaxLoaclVM", new PsIntParam(0));
        put("MaxLoaclOpStack", new PsIntParam(0));
        put("MaxPatternItem", new PsIntParam(0));
        put("MaxScreenItem", new PsIntParam(0));
        put("MaxSuperScreen", new PsIntParam(0));
        put("MaxUPathItem", new PsIntParam(0));
        put("MinFontCompress", new PsIntParam(0));
        put("VMReclaim", new PsIntParam(0));
        put("VMThreshold", new PsIntParam(0));

    }

    /**
     * このインスタンスの内容を指定されたインスタンスへ複製します。
     * @param clone 複製先のインスタンス
     */
    public void copyTo(SystemParams clone) {
        // The target is emptied first, so entries this map lacks are dropped, and passing this map
        // itself would empty it before the loop. Each value becomes its copy() result, while the
        // keys are shared.
        clone.clear();
        for (String key : keySet()) {
            clone.put(key, (PsSystemParam) get(key).copy());
        }
    }
}
