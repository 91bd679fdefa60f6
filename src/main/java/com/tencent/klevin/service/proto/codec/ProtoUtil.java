/*
 * Serializes a nano protobuf message into its wire bytes through MessageNano.toByteArray.
 */
package com.tencent.klevin.service.proto.codec;

import com.google.protobuf.nano.MessageNano;

public class ProtoUtil {
    public static byte[] toByteArray(MessageNano message) {
        return MessageNano.toByteArray(message);
    }
}
