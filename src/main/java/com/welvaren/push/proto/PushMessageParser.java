/*
 * Lets protobuf's AbstractParser build PushMessage: parsePartialFrom reads the stream through
 * PushMessage's parsing constructor. AbstractParser's non-partial parse methods then reject a
 * message that lacks a required part.
 */
package com.welvaren.push.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

final class PushMessageParser extends AbstractParser<PushMessage> {
  @Override
  public PushMessage parsePartialFrom(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new PushMessage(input, extensionRegistry);
  }
}
