/*
 * Defines a protobuf message with two byte strings, a command enum and a parameter string,
 * together with its builder. The parsing constructor reads wire tags one at a time, sets a bit in
 * bitField0_ for each field it sees, and keeps anything it doesn't recognize in unknownFields.
 * writeTo and getSerializedSize emit only fields whose bit is set, followed by those unknown
 * fields. Builder holds the same fields and bits: buildPartial copies them into a new message, and
 * build also rejects a message that lacks either byte string. Descriptors and reflection accessors
 * come from PushMessageProto.
 */
package com.welvaren.push.proto;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

/**
 * Protobuf message with two required bytes fields. isInitialized() is false until both are present.
 */
public final class PushMessage extends GeneratedMessage
    implements PushMessageOrBuilder {
  // Use PushMessage.newBuilder() to construct.
  private PushMessage(GeneratedMessage.Builder<?> builder) {
    // Field values are not taken from the builder here; buildPartial assigns them after this
    // constructor returns.
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used only for the default instance, which the static block fills with initFields.
   */
  private PushMessage(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
  
  private static final PushMessage defaultInstance;
  public static PushMessage getDefaultInstance() {
    return defaultInstance;
  }
  
  public PushMessage getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet 
      getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Field defaults are set first, so absent fields read as empty, PUSH or an empty string.
   */
  PushMessage(
      com.google.protobuf.CodedInputStream input,ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    initFields();
    UnknownFieldSet.Builder unknownFields =UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag is the field number shifted left 3 bits OR the wire type: 10 is field 1 and 18 is
        // field 2 (length-delimited, type 2), 24 is field 3 as a varint (type 0), 34 is field 4;
        // readTag returns 0 at end of input.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            // Unrecognized fields are kept for re-serialization; a false return, such as on an
            // end-group tag, stops parsing.
            if (!parseUnknownField(input, unknownFields,extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            bitField0_ |= 0x00000001;
            // A repeated field 1 or 2 overwrites the earlier value, so the last one wins.
            firstPart_ = input.readBytes();
            break;
          }
          case 18: {
            bitField0_ |= 0x00000002;
            secondPart_ = input.readBytes();
            break;
          }
          case 24: {
            int rawValue = input.readEnum();
            Cmd value = Cmd.valueOf(rawValue);
            // Numbers other than 0, 1 and 4, such as 2, are kept as unknown varint field 3: hasCmd
            // stays false and getCmd returns PUSH, but writeTo still emits the raw number.
            if (value == null) {
              unknownFields.mergeVarintField(3, rawValue);
            } else {
              bitField0_ |= 0x00000004;
              cmd_ = value;
            }
            break;
          }
          case 34: {
            bitField0_ |= 0x00000008;
            params_ = input.readString();
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly parsed message travels with the exception.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs even on failure, so the unfinished message attached to the exception has its unknown
      // fields set.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  
  @Override
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return PushMessageProto.accessorTable
        .ensureFieldAccessorsInitialized(PushMessage.class, Builder.class);
  }
  
  public static Parser<PushMessage> parser = 
      new PushMessageParser();
  @Override
  public Parser<PushMessage> getParserForType() {
    return parser;
  }

  public static PushMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return parser.parseFrom(data);
  }
  
  /**
   * Presence bits are 0x1 firstPart, 0x2 secondPart, 0x4 cmd and 0x8 params; a getter still
   * returns the default when its bit is clear.
   */
  int bitField0_;
  // required bytes firstPart = 1;
  com.google.protobuf.ByteString firstPart_;
  public boolean hasFirstPart() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public com.google.protobuf.ByteString getFirstPart() {
    return firstPart_;
  }
  
  // required bytes secondPart = 2;
  com.google.protobuf.ByteString secondPart_;
  public boolean hasSecondPart() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public com.google.protobuf.ByteString getSecondPart() {
    return secondPart_;
  }

  // optional .PushMessage.Cmd cmd = 3 [default = PUSH];
  Cmd cmd_;
  public boolean hasCmd() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public Cmd getCmd() {
    return cmd_;
  }

  // optional string params = 4;
  String params_;
  public boolean hasParams() {
    return ((bitField0_ & 0x00000008) == 0x00000008);
  }
  public String getParams() {
    return params_;
  }
  
  private void initFields() {
    firstPart_ = com.google.protobuf.ByteString.EMPTY;
    secondPart_ = com.google.protobuf.ByteString.EMPTY;
    cmd_ = Cmd.PUSH;
    params_ = "";
  }
  /**
   * Holds -1 before the first check, then 0 for false or 1 for true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;
    
    if (!hasFirstPart()) {
      memoizedIsInitialized = 0;
      return false;
    }
    if (!hasSecondPart()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws IOException {
    // Fills the size cache before writing; the return value isn't needed here.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeBytes(1, firstPart_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.writeBytes(2, secondPart_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      output.writeEnum(3, cmd_.getNumber());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      output.writeString(4, params_);
    }
    getUnknownFields().writeTo(output);
  }
  
  /**
   * Stays -1 until the first call computes and caches the total.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(1, firstPart_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += com.google.protobuf.CodedOutputStream
        .computeBytesSize(2, secondPart_);
    }
    if (((bitField0_ & 0x00000004) == 0x00000004)) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(3, cmd_.getNumber());
    }
    if (((bitField0_ & 0x00000008) == 0x00000008)) {
      size += com.google.protobuf.CodedOutputStream
        .computeStringSize(4, params_);
    }
    // Example: a 3-byte firstPart and nothing else gives 1 tag byte + 1 length byte + 3 = 5.
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }
  
  public static Builder newBuilder() { return Builder.create(); }
  public Builder newBuilderForType() { return newBuilder(); }
  public Builder toBuilder() { return newBuilder(this); }
  /**
   * Copies only the fields whose presence bit is set in the prototype, plus its unknown fields.
   */
  public static Builder newBuilder( PushMessage prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  
  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    return new Builder(parent);
  }

  /**
   * What the socket carries: PUSH a message to show, LOGIN the client's first packet, HEARTBEAT
   * the keep-alive in both directions.
   */
  public enum Cmd
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * The first number is the position in the descriptor's value list, used by getValueDescriptor,
     * and the second is the wire number; HEARTBEAT sits at position 2 but encodes as 4.
     */
    PUSH(0, 0),
    LOGIN(1, 1),
    HEARTBEAT(2, 4),
    ;

    private final int index;
    private final int value;

    private Cmd(int index, int value) {
      this.index = index;
      this.value = value;
    }

    public final int getNumber() { return value; }

    /**
     * Maps wire numbers, not positions; 2, 3 or any other number gives null, which the parser
     * treats as unknown.
     */
    public static Cmd valueOf(int value) {
      switch (value) {
        case 0: return PUSH;
        case 1: return LOGIN;
        case 4: return HEARTBEAT;
        default: return null;
      }
    }

    public static Cmd valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      return valueOf(desc.getNumber());
    }

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      return getDescriptorForType().getValues().get(index);
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return PushMessageProto.pushMessageDescriptor.getEnumTypes().get(0);
    }
  }

  public static final class Builder extends
      GeneratedMessage.Builder<Builder>
     implements PushMessageOrBuilder {
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PushMessageProto.accessorTable
          .ensureFieldAccessorsInitialized(PushMessage.class, Builder.class);
    }

    private Builder() {
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
    }
    private static Builder create() {
      return new Builder();
    }

    public PushMessage getDefaultInstanceForType() {
      return PushMessage.getDefaultInstance();
    }

    /**
     * newUninitializedMessageException only creates the exception; it is thrown here when either
     * byte string was never set.
     */
    public PushMessage build() {
      PushMessage result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Copies values and presence bits as they are, with no check; the bit layout is the same in
     * both classes.
     */
    public PushMessage buildPartial() {
      PushMessage result = new PushMessage(this);
      result.firstPart_ = firstPart_;
      result.secondPart_ = secondPart_;
      result.cmd_ = cmd_;
      result.params_ = params_;
      result.bitField0_ = bitField0_;
      onBuilt();
      return result;
    }

    public Builder mergeFrom(PushMessage other) {
      // The default instance has no presence bits and no unknown fields, so merging it changes
      // nothing, and the identity check skips the work.
      if (other == PushMessage.getDefaultInstance()) return this;
      if (other.hasFirstPart()) {
        setFirstPart(other.getFirstPart());
      }
      if (other.hasSecondPart()) {
        setSecondPart(other.getSecondPart());
      }
      if (other.hasCmd()) {
        setCmd(other.getCmd());
      }
      if (other.hasParams()) {
        setParams(other.getParams());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    /**
     * Uses the same bit layout as the message's bitField0_, which buildPartial copies over.
     */
    private int bitField0_;

    private com.google.protobuf.ByteString firstPart_ = com.google.protobuf.ByteString.EMPTY;
    public boolean hasFirstPart() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public com.google.protobuf.ByteString getFirstPart() {
      return firstPart_;
    }
    /**
     * Null is rejected before anything changes; the bit is set even when the value equals the
     * default, so an empty ByteString still makes hasFirstPart true.
     */
    public Builder setFirstPart(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000001;
      firstPart_ = value;
      // onChanged tells a parent builder, if there is one, that this builder changed.
      onChanged();
      return this;
    }
    public Builder clearFirstPart() {
      // Clearing removes the bit, so build fails again until the field is set.
      bitField0_ = (bitField0_ & ~0x00000001);
      firstPart_ = getDefaultInstance().getFirstPart();
      onChanged();
      return this;
    }

    private com.google.protobuf.ByteString secondPart_ = com.google.protobuf.ByteString.EMPTY;
    public boolean hasSecondPart() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public com.google.protobuf.ByteString getSecondPart() {
      return secondPart_;
    }
    public Builder setSecondPart(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000002;
      secondPart_ = value;
      onChanged();
      return this;
    }
    public Builder clearSecondPart() {
      bitField0_ = (bitField0_ & ~0x00000002);
      secondPart_ = getDefaultInstance().getSecondPart();
      onChanged();
      return this;
    }

    /**
     * Defaults to PUSH, the same value initFields gives a parsed message that has no field 3.
     */
    private Cmd cmd_ = Cmd.PUSH;
    public boolean hasCmd() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public Cmd getCmd() {
      return cmd_;
    }
    public Builder setCmd(Cmd value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000004;
      cmd_ = value;
      onChanged();
      return this;
    }
    public Builder clearCmd() {
      bitField0_ = (bitField0_ & ~0x00000004);
      cmd_ = Cmd.PUSH;
      onChanged();
      return this;
    }

    private String params_ = "";
    public boolean hasParams() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public String getParams() {
      return params_;
    }
    /**
     * params is a string field, so writeTo encodes it as UTF-8 through writeString.
     */
    public Builder setParams(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      bitField0_ |= 0x00000008;
      params_ = value;
      onChanged();
      return this;
    }
    public Builder clearParams() {
      bitField0_ = (bitField0_ & ~0x00000008);
      params_ = getDefaultInstance().getParams();
      onChanged();
      return this;
    }
  }
  
  static {
    // initFields sets both fields to ByteString.EMPTY but leaves the presence bits at 0, so the
    // default instance reports neither field as set.
    defaultInstance = new PushMessage(true);
    defaultInstance.initFields();
  }
  
  // @@protoc_insertion_point(class_scope:PushMessage)
}
