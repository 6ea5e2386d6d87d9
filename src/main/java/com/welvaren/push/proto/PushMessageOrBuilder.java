/*
 * Read-only view shared by PushMessage and its builder: for each of the four fields, a presence
 * check and a getter.
 */
package com.welvaren.push.proto;

public interface PushMessageOrBuilder
    extends com.google.protobuf.MessageOrBuilder {

  // required bytes firstPart = 1;
  boolean hasFirstPart();
  com.google.protobuf.ByteString getFirstPart();

  // required bytes secondPart = 2;
  boolean hasSecondPart();
  com.google.protobuf.ByteString getSecondPart();

  // optional .PushMessage.Cmd cmd = 3 [default = PUSH];
  boolean hasCmd();
  PushMessage.Cmd getCmd();

  // optional string params = 4;
  boolean hasParams();
  /**
   * For a message without params, the check above is false.
   */
  String getParams();
}
