package com.welvaren.push.proto;

import com.a.a.eb;
import com.a.a.ef;
import com.a.a.eh;
import com.a.a.ej;
import com.a.a.ep;
import com.a.a.fb;
import com.a.a.fm;
import com.a.a.fn;
import com.a.a.fp;
import com.a.a.fy;
import com.a.a.hf;
import com.a.a.hh;

import java.io.IOException;

/**
 * Protobuf message with two required bytes fields. a() is false until both are present.
 */
public final class PushMessage extends ef
    implements PushMessageOrBuilder {
  // Use PushMessage.newBuilder() to construct.
  private PushMessage(eh builder) {
    super(builder);
    this.unknownFields = builder.h();
  }
  /**
   * Used only to build defaultInstance, whose fields initFields then sets.
   */
  private PushMessage(boolean noInit) { this.unknownFields = hf.e(); }
  
  private static final PushMessage defaultInstance;
  public static PushMessage getDefaultInstance() {
    return defaultInstance;
  }
  
  public PushMessage defaultInstanceForType() {
    return defaultInstance;
  }
  
  private final hf unknownFields;
  @Override
  public final hf 
      h() {
    return this.unknownFields;
  }
  private PushMessage(
      com.a.a.m input,eb extensionRegistry)
      throws fb {
    initFields();
    hh unknownFields =hf.c();
    try {
      boolean done = false;
      while (!done) {
        // A protobuf tag is field number << 3 | wire type, so field 1 with wire type 2
        // (length-delimited) is 10 and field 2 is 18. Field number 0 is never used, so tag 0 ends
        // parsing.
        int tag = input.a();
        switch (tag) {
          case 0:
            done = true;
            break;
          // Java matches case labels regardless of their order, so default may come first.
          default: {
            // Unrecognised fields go into unknownFields. A false return ends parsing.
            if (!a(input, unknownFields,extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            bitField0_ |= 0x00000001;
            firstPart_ = input.m();
            break;
          }
          case 18: {
            bitField0_ |= 0x00000002;
            secondPart_ = input.m();
            break;
          }
        }
      }
    } catch (fb e) {
      throw e.a(this);
    } catch (IOException e) {
      throw new fb(
          e.getMessage()).a(this);
    } finally {
      // Runs even when parsing throws, so a partial message still carries the unknown fields
      // collected so far.
      this.unknownFields = unknownFields.b();
      O();
    }
  }
  
  @Override
  protected ep
      a_() {
    return PushMessageProto.accessorTable
        .a(PushMessage.class, Builder.class);
  }
  
  public static fy parser = 
      new PushMessageParser();
  @Override
  public fy j() {
    return parser;
  }
  
  int bitField0_;
  // required bytes firstPart = 1;
  com.a.a.i firstPart_;
  public boolean hasFirstPart() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public com.a.a.i getFirstPart() {
    return firstPart_;
  }
  
  // required bytes secondPart = 2;
  com.a.a.i secondPart_;
  public boolean hasSecondPart() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public com.a.a.i getSecondPart() {
    return secondPart_;
  }
  
  private void initFields() {
    firstPart_ = com.a.a.i.a;
    secondPart_ = com.a.a.i.a;
  }
  /**
   * -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean a() {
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
  public void a(com.a.a.o output)
                      throws IOException {
    // Fills memoizedSerializedSize before writing.
    b();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.a(1, firstPart_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      output.a(2, secondPart_);
    }
    h().a(output);
  }
  
  /**
   * Once computed, the size is never recomputed.
   */
  private int memoizedSerializedSize = -1;
  @Override
  public int b() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
  
    size = 0;
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += com.a.a.o
        .c(1, firstPart_);
    }
    if (((bitField0_ & 0x00000002) == 0x00000002)) {
      size += com.a.a.o
        .c(2, secondPart_);
    }
    size += h().b();
    memoizedSerializedSize = size;
    return size;
  }
  
  public static Builder newBuilder() { return Builder.create(); }
  public Builder createBuilder() { return newBuilder(); }
  @Override
  public fn y() {
    return createBuilder();
  }
  public Builder toBuilder() { return newBuilder(this); }
  @Override
  public fp z() {
    return toBuilder();
  }
  public static Builder newBuilder( PushMessage prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  @Override
  public fm A() {
    return defaultInstanceForType();
  }
  
  @Override
  protected Builder b(
      ej parent) {
    return new Builder(parent);
  }
  
  static {
    // initFields sets both fields to com.a.a.i.a but leaves the presence bits at 0, so the default
    // instance reports neither field as set.
    defaultInstance = new PushMessage(true);
    defaultInstance.initFields();
  }
  
  // @@protoc_insertion_point(class_scope:PushMessage)
}
