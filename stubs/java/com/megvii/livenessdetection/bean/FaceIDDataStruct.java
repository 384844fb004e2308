// Stand-in for the Megvii (Face++) liveness result data.
package com.megvii.livenessdetection.bean;

import java.util.HashMap;

public class FaceIDDataStruct {
    public HashMap<String, byte[]> images;
}
