/*
 * Builds the PushMessage.proto file descriptor once, at class load, from its serialized form. It
 * gives PushMessage the message descriptor and the accessor table that protobuf reflection uses.
 * The static fields are filled inside the assigner callback during the static block, so they stay
 * null until this class has been initialized.
 */
package com.welvaren.push.proto;

import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.Descriptors.FileDescriptor;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;

/**
 * The descriptor of PushMessage.proto:
 * <pre>
 * message PushMessage {
 *   enum Cmd { PUSH = 0; LOGIN = 1; HEARTBEAT = 4; }
 *   required bytes firstPart = 1;   // login: app uid; push: message id
 *   required bytes secondPart = 2;  // login: app id;  push: the message's JSON
 *   optional Cmd cmd = 3 [default = PUSH];
 *   optional string params = 4;     // k=v&amp;k=v
 * }
 * </pre>
 */
public final class PushMessageProto {
  private PushMessageProto() {}

  /**
   * Package-private so PushMessage can read them; set only by the assigner below.
   */
  static Descriptor pushMessageDescriptor;
  static FieldAccessorTable accessorTable;

  public static FileDescriptor getDescriptor() {
    return descriptor;
  }
  private static FileDescriptor descriptor;

  static {
    // The descriptor's serialized bytes as string pieces, which the protobuf runtime joins before
    // parsing; they must stay byte-exact.
    String[] descriptorData = {
      "\n\021PushMessage.proto\"\224\001\n\013PushMessage\022\021\n\tfirst" +
      "Part\030\001 \002(\014\022\022\n\nsecondPart\030\002 \002(\014\022#\n\003cmd\030\003" +
      " \001(\0162\020.PushMessage.Cmd:\004PUSH\022\016\n\006params\030\004 " +
      "\001(\t\")\n\003Cmd\022\010\n\004PUSH\020\000\022\t\n\005LOGIN\020\001\022\r\n\tHEART" +
      "BEAT\020\004B-\n\027com.welvaren.push.protoB\020PushMessag" +
      "eProtoP\001"
    };
    FileDescriptor.InternalDescriptorAssigner assigner =
      new FileDescriptor.InternalDescriptorAssigner() {
        public ExtensionRegistry assignDescriptors(FileDescriptor root) {
          descriptor = root;
          // The file declares a single message type, so index 0 is PushMessage.
          pushMessageDescriptor = getDescriptor().getMessageTypes().get(0);
          // The camel-case field names in field order; the runtime finds accessors such as
          // getFirstPart from them.
          accessorTable = new FieldAccessorTable(
              pushMessageDescriptor,
              new String[] { "FirstPart", "SecondPart", "Cmd", "Params", });
          // Null means there are no extensions to register.
          return null;
        }
      };
    // The empty array says this proto imports no other file.
    FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        new FileDescriptor[] {
        }, assigner);
  }
}
