/*
 * Defines protocol buffer messages for advert records, for fetching lists of them, and for
 * reporting clicks and map coordinates, together with four enums of numeric codes, all on the
 * protobuf Java runtime. Each message class is immutable once built, and its nested Builder
 * collects values plus presence bits until build or buildPartial copies them into a new instance.
 * Reading goes through each class's static PARSER, which runs a private stream constructor that
 * switches on wire tags. Presence lives in one bitField0_ int per object, and string fields hold
 * either a String or a ByteString, converted lazily. The outer static block must run before any
 * descriptor or reflection call, because it builds the file descriptor that every getDescriptor
 * reads.
 */
package galbeza.client;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder for every type below as a static nested member; its static initializer at the end builds
 * the file descriptor and the accessor tables that the nested classes look up by position.
 */
public final class AdvProto {
    /**
     * Private so the holder is never instantiated; all of its members are static.
     */
    private AdvProto() {
    }

    /**
     * The body is empty, so calling this leaves the given registry exactly as it was.
     */
    public static void registerAllExtensions(
            ExtensionRegistry registry) {
    }

    /**
     * Each constant carries two numbers: index, its position among the enum's descriptor values,
     * and value, the number used on the wire. The two differ by one here, so code that stores or
     * compares codes must use getNumber rather than ordinal or index.
     */
    public enum AdvActionType
            implements ProtocolMessageEnum {
        /**
         * <code>ADV_ACTION_OPEN_IN_APP_BROWSER = 1;</code>
         *
         * <pre>
         *打开应用内浏览器
         * </pre>
         */
        ADV_ACTION_OPEN_IN_APP_BROWSER(0, 1),
        /**
         * <code>ADV_ACTION_OPEN_SYSTEM_BROWSER = 2;</code>
         *
         * <pre>
         * 打开系统浏览器
         * </pre>
         */
        ADV_ACTION_OPEN_SYSTEM_BROWSER(1, 2),
        /**
         * <code>ADV_ACTION_OPEN_THIRD_PARTY_APP = 3;</code>
         *
         * <pre>
         * 唤起第三方应用
         * </pre>
         */
        ADV_ACTION_OPEN_THIRD_PARTY_APP(2, 3),
        /**
         * <code>ADV_ACTION_SEND_POST = 4;</code>
         */
        ADV_ACTION_SEND_POST(3, 4),
        /**
         * <code>ADV_ACTION_GOTO_POST = 5;</code>
         */
        ADV_ACTION_GOTO_POST(4, 5),
        ;

        /**
         * <code>ADV_ACTION_OPEN_IN_APP_BROWSER = 1;</code>
         *
         * <pre>
         *打开应用内浏览器
         * </pre>
         */
        public static final int ADV_ACTION_OPEN_IN_APP_BROWSER_VALUE = 1;
        /**
         * <code>ADV_ACTION_OPEN_SYSTEM_BROWSER = 2;</code>
         *
         * <pre>
         * 打开系统浏览器
         * </pre>
         */
        public static final int ADV_ACTION_OPEN_SYSTEM_BROWSER_VALUE = 2;
        /**
         * <code>ADV_ACTION_OPEN_THIRD_PARTY_APP = 3;</code>
         *
         * <pre>
         * 唤起第三方应用
         * </pre>
         */
        public static final int ADV_ACTION_OPEN_THIRD_PARTY_APP_VALUE = 3;
        /**
         * <code>ADV_ACTION_SEND_POST = 4;</code>
         */
        public static final int ADV_ACTION_SEND_POST_VALUE = 4;
        /**
         * <code>ADV_ACTION_GOTO_POST = 5;</code>
         */
        public static final int ADV_ACTION_GOTO_POST_VALUE = 5;


        /**
         * Returns the wire number, not the position: ADV_ACTION_SEND_POST gives 4 even though its
         * index is 3.
         */
        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * Maps a wire number back to its constant. Only 1 to 5 match; any other int, including the
         * default 0 and numbers such as 6, yields null, so callers must test for null before
         * switching on the result.
         */
        public static AdvActionType valueOf(int value) {
            switch (value) {
                case 1:
                    return ADV_ACTION_OPEN_IN_APP_BROWSER;
                case 2:
                    return ADV_ACTION_OPEN_SYSTEM_BROWSER;
                case 3:
                    return ADV_ACTION_OPEN_THIRD_PARTY_APP;
                case 4:
                    return ADV_ACTION_SEND_POST;
                case 5:
                    return ADV_ACTION_GOTO_POST;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<AdvActionType>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Lookup object the protobuf runtime uses to turn numbers into constants; it delegates to
         * valueOf(int), so unknown numbers come back as null here too.
         */
        private static Internal.EnumLiteMap<AdvActionType>
                internalValueMap =
                new Internal.EnumLiteMap<AdvActionType>() {
                    public AdvActionType findValueByNumber(int number) {
                        return AdvActionType.valueOf(number);
                    }
                };

        /**
         * Uses index, not the wire number, because the descriptor's value list is ordered by
         * position: ADV_ACTION_OPEN_IN_APP_BROWSER has index 0 and resolves to the first entry
         * even though its number is 1.
         */
        @Override
        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }

        @Override
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // Picks this enum out of the file descriptor by position 0, so the position must match
            // where this enum sits among the file's enum types; a wrong position would hand back
            // another enum's descriptor and break valueOf(descriptor).
            return AdvProto.getDescriptor().getEnumTypes().get(0);
        }

        /**
         * Cached once because values() returns a fresh array on every call; valueOf(descriptor)
         * indexes it directly.
         */
        private static final AdvActionType[] VALUES = values();

        /**
         * Rejects a descriptor from any other enum type with IllegalArgumentException, then uses
         * the descriptor's index as an array position. That works only because constants are
         * declared in the same order as their index arguments 0 to 4.
         */
        public static AdvActionType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            return VALUES[desc.getIndex()];
        }

        /**
         * Position in the descriptor's value list; used by getValueDescriptor.
         */
        private final int index;
        /**
         * Number written on the wire; returned by getNumber and matched by valueOf(int).
         */
        private final int value;

        private AdvActionType(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Two states with indexes 0 and 1 and wire numbers 1 and 2; any other number, including 0, has
     * no constant.
     */
    public enum AdvState
            implements ProtocolMessageEnum {
        /**
         * <code>ADV_STATE_NORMAL = 1;</code>
         */
        ADV_STATE_NORMAL(0, 1),
        /**
         * <code>ADV_STATE_DELETE = 2;</code>
         */
        ADV_STATE_DELETE(1, 2),
        ;

        /**
         * <code>ADV_STATE_NORMAL = 1;</code>
         */
        public static final int ADV_STATE_NORMAL_VALUE = 1;
        /**
         * <code>ADV_STATE_DELETE = 2;</code>
         */
        public static final int ADV_STATE_DELETE_VALUE = 2;


        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * Returns ADV_STATE_NORMAL for 1, ADV_STATE_DELETE for 2 and null for everything else, so
         * a state of 0 read from an Adv whose state was never set maps to null.
         */
        public static AdvState valueOf(int value) {
            switch (value) {
                case 1:
                    return ADV_STATE_NORMAL;
                case 2:
                    return ADV_STATE_DELETE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<AdvState>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static Internal.EnumLiteMap<AdvState>
                internalValueMap =
                new Internal.EnumLiteMap<AdvState>() {
                    public AdvState findValueByNumber(int number) {
                        return AdvState.valueOf(number);
                    }
                };

        @Override
        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }

        @Override
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // Position 1 among the file's enum types; it must stay in step with the enum order
            // inside the descriptor data.
            return AdvProto.getDescriptor().getEnumTypes().get(1);
        }

        private static final AdvState[] VALUES = values();

        public static AdvState valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // Array lookup by descriptor index after the type check, so index 1 returns
            // ADV_STATE_DELETE.
            return VALUES[desc.getIndex()];
        }

        private final int index;
        private final int value;

        private AdvState(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Two kinds with wire numbers 1 and 2; the adv_type field of Adv carries one of these numbers
     * as a plain uint32.
     */
    public enum AdvType
            implements ProtocolMessageEnum {
        /**
         * <code>ADV_TYPE_TEXT = 1;</code>
         */
        ADV_TYPE_TEXT(0, 1),
        /**
         * <code>ADV_TYPE_IMAGE = 2;</code>
         */
        ADV_TYPE_IMAGE(1, 2),
        ;

        /**
         * <code>ADV_TYPE_TEXT = 1;</code>
         */
        public static final int ADV_TYPE_TEXT_VALUE = 1;
        /**
         * <code>ADV_TYPE_IMAGE = 2;</code>
         */
        public static final int ADV_TYPE_IMAGE_VALUE = 2;


        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * Maps 1 and 2 to constants and every other number to null; because Adv stores the kind as
         * an int, an out-of-range value read from the wire reaches this method unchanged and comes
         * back null.
         */
        public static AdvType valueOf(int value) {
            switch (value) {
                case 1:
                    return ADV_TYPE_TEXT;
                case 2:
                    return ADV_TYPE_IMAGE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<AdvType>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static Internal.EnumLiteMap<AdvType>
                internalValueMap =
                new Internal.EnumLiteMap<AdvType>() {
                    public AdvType findValueByNumber(int number) {
                        return AdvType.valueOf(number);
                    }
                };

        @Override
        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }

        @Override
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // Position 2 among the file's enum types.
            return AdvProto.getDescriptor().getEnumTypes().get(2);
        }

        private static final AdvType[] VALUES = values();

        public static AdvType valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // Same type check as the other enums, then VALUES[index]; index 0 is ADV_TYPE_TEXT.
            return VALUES[desc.getIndex()];
        }

        private final int index;
        private final int value;

        private AdvType(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * A single constant with index 0 and wire number 1; the flag field of Adv holds a plain
     * uint32, so any number can arrive there.
     */
    public enum AdvFlag
            implements ProtocolMessageEnum {
        /**
         * <code>ADV_FLAG_CAN_SHARE = 1;</code>
         *
         * <pre>
         //广告能否分享
         * </pre>
         */
        ADV_FLAG_CAN_SHARE(0, 1),
        ;

        /**
         * <code>ADV_FLAG_CAN_SHARE = 1;</code>
         *
         * <pre>
         //广告能否分享
         * </pre>
         */
        public static final int ADV_FLAG_CAN_SHARE_VALUE = 1;


        @Override
        public final int getNumber() {
            return value;
        }

        /**
         * Only 1 maps to ADV_FLAG_CAN_SHARE; any other value, such as 0 or 2, returns null.
         */
        public static AdvFlag valueOf(int value) {
            switch (value) {
                case 1:
                    return ADV_FLAG_CAN_SHARE;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<AdvFlag>
        internalGetValueMap() {
            return internalValueMap;
        }

        private static Internal.EnumLiteMap<AdvFlag>
                internalValueMap =
                new Internal.EnumLiteMap<AdvFlag>() {
                    public AdvFlag findValueByNumber(int number) {
                        return AdvFlag.valueOf(number);
                    }
                };

        @Override
        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(index);
        }

        @Override
        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            // Position 3, the last of the four enum types looked up by index.
            return AdvProto.getDescriptor().getEnumTypes().get(3);
        }

        private static final AdvFlag[] VALUES = values();

        public static AdvFlag valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // With one constant, the only index that passes the type check in practice is 0.
            return VALUES[desc.getIndex()];
        }

        private final int index;
        private final int value;

        private AdvFlag(int index, int value) {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Read-only view shared by Adv and Adv.Builder, so code can read fields from either without
     * caring which it holds. Each field has a hasX presence test and a getX value; string fields
     * also offer a bytes form that avoids UTF-8 conversion.
     */
    public interface AdvOrBuilder extends MessageOrBuilder {
        boolean hasAdvId();

        String getAdvId();

        ByteString getAdvIdBytes();

        boolean hasAdvType();

        int getAdvType();

        boolean hasDesc();

        String getDesc();

        ByteString getDescBytes();

        boolean hasBtnText();

        String getBtnText();

        ByteString getBtnTextBytes();

        boolean hasMediaUrl();

        String getMediaUrl();

        ByteString getMediaUrlBytes();

        boolean hasPosition();

        int getPosition();

        boolean hasState();

        int getState();

        boolean hasSection();

        int getSection();

        boolean hasActionType();

        int getActionType();

        boolean hasActionParam1();

        String getActionParam1();

        ByteString getActionParam1Bytes();

        boolean hasActionParam2();

        String getActionParam2();

        ByteString getActionParam2Bytes();

        boolean hasFlag();

        int getFlag();

        boolean hasGroupId();

        int getGroupId();

        boolean hasOrder();

        int getOrder();
    }

    /**
     * Protobuf type {@code galbeza.client.Adv}
     */
    public static final class Adv extends
            GeneratedMessage
            implements AdvOrBuilder {
        // Use Adv.newBuilder() to construct.
        private Adv(GeneratedMessage.Builder<?> builder) {
            // Field values are not read here; buildPartial assigns them and the presence bits
            // directly after this constructor returns, and only the builder's unknown fields are
            // taken over.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Used only for the shared default instance; the static block below calls initFields on it
         * afterwards, and the flag argument exists just to pick this overload.
         */
        private Adv(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared instance with every field at its default and no presence bits; mergeFrom compares
         * against it by identity to skip work, and the clearX methods copy their defaults from it.
         */
        private static final Adv defaultInstance;

        public static Adv getDefaultInstance() {
            return defaultInstance;
        }

        public Adv getDefaultInstanceForType() {
            return defaultInstance;
        }

        /**
         * Holds fields whose tags the parser did not recognize; writeTo and getSerializedSize
         * include them, so they survive a read and write round trip.
         */
        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Builds a message straight from the stream: it loops over tags until end of input or an
         * end-group tag, stores each known field and sets its presence bit, and collects unknown
         * tags separately. If a field appears twice, the later value replaces the earlier one.
         */
        private Adv(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Sets defaults first so absent fields read as "" or 0 rather than null, which the
            // string getters depend on.
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    // A tag of 0 means the input is exhausted, which ends the loop through case 0.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tags not handled below are kept as unknown fields; parseUnknownField
                        // returns false only on an end-group tag, which also ends this message.
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // A tag is the field number shifted left three bits plus the wire type: 1
                        // << 3 | 2 = 10 for field 1 as length-delimited data. The bytes are kept
                        // raw and decoded to UTF-8 only when getAdvId is first called.
                        case 10: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000001;
                            advId_ = bs;
                            break;
                        }
                        // 2 << 3 | 0 = 16, field 2 as a varint. readUInt32 returns an int, so wire
                        // values above 2147483647 appear negative; 4294967295 reads as -1.
                        case 16: {
                            bitField0_ |= 0x00000002;
                            advType_ = input.readUInt32();
                            break;
                        }
                        // 3 << 3 | 2 = 26; like the other string fields the value stays a
                        // ByteString until read as a String.
                        case 26: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000004;
                            desc_ = bs;
                            break;
                        }
                        case 34: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000008;
                            btnText_ = bs;
                            break;
                        }
                        case 42: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000010;
                            mediaUrl_ = bs;
                            break;
                        }
                        // 6 << 3 = 48, a varint with no further checks on its range.
                        case 48: {
                            bitField0_ |= 0x00000020;
                            position_ = input.readUInt32();
                            break;
                        }
                        case 56: {
                            bitField0_ |= 0x00000040;
                            state_ = input.readUInt32();
                            break;
                        }
                        case 64: {
                            bitField0_ |= 0x00000080;
                            section_ = input.readUInt32();
                            break;
                        }
                        case 72: {
                            bitField0_ |= 0x00000100;
                            actionType_ = input.readUInt32();
                            break;
                        }
                        // 10 << 3 | 2 = 82, the first of the two string parameters; field 11
                        // follows as 90.
                        case 82: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000200;
                            actionParam1_ = bs;
                            break;
                        }
                        case 90: {
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000400;
                            actionParam2_ = bs;
                            break;
                        }
                        // 13 << 3 = 104. No field 12 exists, so a tag of 96 would fall to the
                        // default branch and be kept as an unknown field; presence for this field
                        // uses bit 0x800, the twelfth bit, since bits follow declaration order
                        // rather than field numbers.
                        case 104: {
                            bitField0_ |= 0x00000800;
                            flag_ = input.readUInt32();
                            break;
                        }
                        case 112: {
                            bitField0_ |= 0x00001000;
                            groupId_ = input.readUInt32();
                            break;
                        }
                        // 15 << 3 = 120, the last known field; its presence bit is 0x2000.
                        case 120: {
                            bitField0_ |= 0x00002000;
                            order_ = input.readUInt32();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partly filled message to the exception so a caller such as
                // Builder.mergeFrom can still take the fields read before the failure.
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                // Any other read failure is rethrown as InvalidProtocolBufferException with the
                // partial message attached, so callers handle one exception type.
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Runs on success and failure alike, so even a partial message has a usable
                // unknown field set.
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            // Reads the static descriptor set by the outer static block; calling this before
            // AdvProto has initialized would trigger that block first.
            return AdvProto.internal_static_galbeza_client_Adv_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            // Binds the reflection accessors to Adv and Adv.Builder on first use; later calls
            // return the already bound table.
            return AdvProto.internal_static_galbeza_client_Adv_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            Adv.class, Builder.class);
        }

        /**
         * parsePartialFrom only runs the stream constructor; the parseFrom variants on
         * AbstractParser additionally check isInitialized and throw when a required field is
         * missing.
         */
        public static Parser<Adv> PARSER =
                new AbstractParser<Adv>() {
                    public Adv parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new Adv(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<Adv> getParserForType() {
            return PARSER;
        }

        /**
         * One presence bit per field in declaration order, from 0x1 for adv_id through 0x2000 for
         * order; a field counts as present only when its bit is set, even if its value equals the
         * default.
         */
        private int bitField0_;
        public static final int ADV_ID_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString; the two getters below convert between them and
         * cache the last form they produced.
         */
        private Object advId_;

        /**
         * <code>required string adv_id = 1;</code>
         */
        public boolean hasAdvId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required string adv_id = 1;</code>
         */
        public String getAdvId() {
            // Returns the cached String if there is one; otherwise decodes the bytes and caches
            // the result only when they are valid UTF-8, so invalid bytes are decoded again on
            // each call while the original bytes stay available for writing.
            Object ref = advId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    advId_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string adv_id = 1;</code>
         */
        public ByteString
        getAdvIdBytes() {
            // Encodes a cached String once and replaces it with the bytes, so writeTo and
            // getSerializedSize reuse the same ByteString; a later getAdvId decodes again.
            Object ref = advId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                advId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int ADV_TYPE_FIELD_NUMBER = 2;
        private int advType_;

        /**
         * <code>required uint32 adv_type = 2;</code>
         *
         * <pre>
         * @galbeza.client.AdvType
         * </pre>
         */
        public boolean hasAdvType() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required uint32 adv_type = 2;</code>
         *
         * <pre>
         * @galbeza.client.AdvType
         * </pre>
         */
        public int getAdvType() {
            // Returns 0 when the field is absent, so only hasAdvType can tell an unset kind from
            // an explicit 0.
            return advType_;
        }

        public static final int DESC_FIELD_NUMBER = 3;
        private Object desc_;

        /**
         * <code>required string desc = 3;</code>
         */
        public boolean hasDesc() {
            return ((bitField0_ & 0x00000004) == 0x00000004);
        }

        /**
         * <code>required string desc = 3;</code>
         */
        public String getDesc() {
            // Same lazy scheme as getAdvId: a valid UTF-8 value is decoded once and then served
            // from the String cache.
            Object ref = desc_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    desc_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string desc = 3;</code>
         */
        public ByteString
        getDescBytes() {
            Object ref = desc_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                desc_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int BTN_TEXT_FIELD_NUMBER = 4;
        private Object btnText_;

        /**
         * <code>required string btn_text = 4;</code>
         */
        public boolean hasBtnText() {
            return ((bitField0_ & 0x00000008) == 0x00000008);
        }

        /**
         * <code>required string btn_text = 4;</code>
         */
        public String getBtnText() {
            // Decodes btn_text on demand; a message parsed from the wire holds bytes until the
            // first call.
            Object ref = btnText_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    btnText_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string btn_text = 4;</code>
         */
        public ByteString
        getBtnTextBytes() {
            Object ref = btnText_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                btnText_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int MEDIA_URL_FIELD_NUMBER = 5;
        private Object mediaUrl_;

        /**
         * <code>required string media_url = 5;</code>
         */
        public boolean hasMediaUrl() {
            return ((bitField0_ & 0x00000010) == 0x00000010);
        }

        /**
         * <code>required string media_url = 5;</code>
         */
        public String getMediaUrl() {
            // Decodes media_url on demand and caches it only when the bytes are valid UTF-8.
            Object ref = mediaUrl_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    mediaUrl_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string media_url = 5;</code>
         */
        public ByteString
        getMediaUrlBytes() {
            Object ref = mediaUrl_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                mediaUrl_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int POSITION_FIELD_NUMBER = 6;
        private int position_;

        /**
         * <code>required uint32 position = 6;</code>
         */
        public boolean hasPosition() {
            return ((bitField0_ & 0x00000020) == 0x00000020);
        }

        /**
         * <code>required uint32 position = 6;</code>
         */
        public int getPosition() {
            // Returns the stored int as is; the value is unsigned on the wire, so large numbers
            // appear negative here.
            return position_;
        }

        public static final int STATE_FIELD_NUMBER = 7;
        private int state_;

        /**
         * <code>required uint32 state = 7;</code>
         *
         * <pre>
         * @galbeza.client.AdvState
         * </pre>
         */
        public boolean hasState() {
            return ((bitField0_ & 0x00000040) == 0x00000040);
        }

        /**
         * <code>required uint32 state = 7;</code>
         *
         * <pre>
         * @galbeza.client.AdvState
         * </pre>
         */
        public int getState() {
            // AdvState.valueOf turns 1 or 2 into a constant and every other value, including the
            // unset default 0, into null.
            return state_;
        }

        public static final int SECTION_FIELD_NUMBER = 8;
        private int section_;

        /**
         * <code>required uint32 section = 8;</code>
         */
        public boolean hasSection() {
            return ((bitField0_ & 0x00000080) == 0x00000080);
        }

        /**
         * <code>required uint32 section = 8;</code>
         */
        public int getSection() {
            return section_;
        }

        public static final int ACTION_TYPE_FIELD_NUMBER = 9;
        private int actionType_;

        /**
        * <code>required uint32 action_type = 9;</code>
         *
        * <pre>
               * 广告动作
               * </pre>
         */
        public boolean hasActionType() {
            return ((bitField0_ & 0x00000100) == 0x00000100);
        }

        /**
        * <code>required uint32 action_type = 9;</code>
         *
        * <pre>
               * 广告动作
               * </pre>
         */
        public int getActionType() {
            // Raw number for the action; no mapping to a constant happens in this class.
            return actionType_;
        }

        public static final int ACTION_PARAM1_FIELD_NUMBER = 10;
        private Object actionParam1_;

        /**
         * <code>required string action_param1 = 10;</code>
         * <p>
         * <pre>
         * 广告动作参数1
         * </pre>
         */
        public boolean hasActionParam1() {
            return ((bitField0_ & 0x00000200) == 0x00000200);
        }

        /**
         * <code>required string action_param1 = 10;</code>
         * <p>
         * <pre>
         * 广告动作参数1
         * </pre>
         */
        public String getActionParam1() {
            // Decodes the first action parameter on demand, keeping bytes that are not valid UTF-8
            // in their raw form.
            Object ref = actionParam1_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    actionParam1_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string action_param1 = 10;</code>
         * <p>
         * <pre>
         * 广告动作参数1
         * </pre>
         */
        public ByteString
        getActionParam1Bytes() {
            Object ref = actionParam1_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                actionParam1_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int ACTION_PARAM2_FIELD_NUMBER = 11;
        private Object actionParam2_;

        /**
         * <code>required string action_param2 = 11;</code>
         * <p>
         * <pre>
         * 广告动作参数2
         * </pre>
         */
        public boolean hasActionParam2() {
            return ((bitField0_ & 0x00000400) == 0x00000400);
        }

        /**
         * <code>required string action_param2 = 11;</code>
         * <p>
         * <pre>
         * 广告动作参数2
         * </pre>
         */
        public String getActionParam2() {
            // Same lazy decoding for the second action parameter.
            Object ref = actionParam2_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    actionParam2_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string action_param2 = 11;</code>
         * <p>
         * <pre>
         * 广告动作参数2
         * </pre>
         */
        public ByteString
        getActionParam2Bytes() {
            Object ref = actionParam2_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                actionParam2_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        public static final int FLAG_FIELD_NUMBER = 13;
        private int flag_;

        /**
        * <code>optional uint32 flag = 13;</code>
        *
        * <pre>
               * @galbeza.client.AdvFlag
               * </pre>
         */
        public boolean hasFlag() {
            // flag is optional: its bit is not checked by isInitialized, so a message without it
            // still builds and parses.
            return ((bitField0_ & 0x00000800) == 0x00000800);
        }

        /**
        * <code>optional uint32 flag = 13;</code>
        *
        * <pre>
               * @galbeza.client.AdvFlag
               * </pre>
         */
        public int getFlag() {
            // Returns 0 when flag is absent; AdvFlag.valueOf(0) is null, so an absent flag does
            // not map to ADV_FLAG_CAN_SHARE.
            return flag_;
        }

        public static final int GROUP_ID_FIELD_NUMBER = 14;
        private int groupId_;

        /**
         * <code>optional uint32 group_id = 14;</code>
         * <p>
         * <pre>
         *返回该广告所属广告组id
         * </pre>
         */
        public boolean hasGroupId() {
            return ((bitField0_ & 0x00001000) == 0x00001000);
        }

        /**
         * <code>optional uint32 group_id = 14;</code>
         * <p>
         * <pre>
         *返回该广告所属广告组id
         * </pre>
         */
        public int getGroupId() {
            // Optional like flag; 0 is returned both for an absent value and for an explicit 0.
            return groupId_;
        }

        public static final int ORDER_FIELD_NUMBER = 15;
        private int order_;

        /**
         * <code>optional uint32 order = 15;</code>
         * <p>
         * <pre>
         *返回该广告的权重
         * </pre>
         */
        public boolean hasOrder() {
            return ((bitField0_ & 0x00002000) == 0x00002000);
        }

        /**
         * <code>optional uint32 order = 15;</code>
         * <p>
         * <pre>
         *返回该广告的权重
         * </pre>
         */
        public int getOrder() {
            // Optional, last field; absent reads as 0.
            return order_;
        }

        /**
         * Defaults used by the stream constructor and the default instance: empty strings so
         * string getters never see null, and zeros for numbers. No presence bit is set here.
         */
        private void initFields() {
            advId_ = "";
            advType_ = 0;
            desc_ = "";
            btnText_ = "";
            mediaUrl_ = "";
            position_ = 0;
            state_ = 0;
            section_ = 0;
            actionType_ = 0;
            actionParam1_ = "";
            actionParam2_ = "";
            flag_ = 0;
            groupId_ = 0;
            order_ = 0;
        }

        /**
         * Memo for isInitialized: -1 means not yet computed, 0 false, 1 true. Caching holds
         * because presence bits never change after construction.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Checks the eleven required fields from adv_id through action_param2 in order and stops
         * at the first one missing; flag, group_id and order are optional and not checked.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if (!hasAdvId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasAdvType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDesc()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasBtnText()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMediaUrl()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasPosition()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasState()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSection()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasActionType()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasActionParam1()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasActionParam2()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Calls getSerializedSize first so the size is memoized before writing; a parent that
         * embeds this message writes that size as a length prefix and then calls this method.
         * Fields go out in field number order, only when present, followed by unknown fields.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            // Uses the bytes getter so the UTF-8 encoding made while computing the size is reused
            // rather than repeated.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getAdvIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // Written only when the bit is set, so an explicit 0 is sent but a never-set field
                // is not.
                output.writeUInt32(2, advType_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                output.writeBytes(3, getDescBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                output.writeBytes(4, getBtnTextBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                output.writeBytes(5, getMediaUrlBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                output.writeUInt32(6, position_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                output.writeUInt32(7, state_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                output.writeUInt32(8, section_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                output.writeUInt32(9, actionType_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                output.writeBytes(10, getActionParam1Bytes());
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                output.writeBytes(11, getActionParam2Bytes());
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                output.writeUInt32(13, flag_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                output.writeUInt32(14, groupId_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                output.writeUInt32(15, order_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Adds the encoded size of each present field and of the unknown fields, then memoizes the
         * total. For example, adv_id "ab" costs 1 tag byte, 1 length byte and 2 data bytes, 4 in
         * all, and position 300 costs 1 tag byte plus a 2-byte varint, 3 in all.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                // computeBytesSize counts the tag, the varint length and the data, so the bytes
                // getter here also caches the encoded form for writeTo.
                size += CodedOutputStream.computeBytesSize(1, getAdvIdBytes());
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                // A varint grows with the value: 1 costs one byte after the tag, and a negative
                // int costs five bytes because it is treated as an unsigned 32-bit number.
                size += CodedOutputStream.computeUInt32Size(2, advType_);
            }
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                size += CodedOutputStream.computeBytesSize(3, getDescBytes());
            }
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                size += CodedOutputStream.computeBytesSize(4, getBtnTextBytes());
            }
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                size += CodedOutputStream.computeBytesSize(5, getMediaUrlBytes());
            }
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                size += CodedOutputStream.computeUInt32Size(6, position_);
            }
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                size += CodedOutputStream.computeUInt32Size(7, state_);
            }
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                size += CodedOutputStream.computeUInt32Size(8, section_);
            }
            if (((bitField0_ & 0x00000100) == 0x00000100)) {
                size += CodedOutputStream.computeUInt32Size(9, actionType_);
            }
            if (((bitField0_ & 0x00000200) == 0x00000200)) {
                size += CodedOutputStream.computeBytesSize(10, getActionParam1Bytes());
            }
            if (((bitField0_ & 0x00000400) == 0x00000400)) {
                size += CodedOutputStream.computeBytesSize(11, getActionParam2Bytes());
            }
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                size += CodedOutputStream.computeUInt32Size(13, flag_);
            }
            if (((bitField0_ & 0x00001000) == 0x00001000)) {
                size += CodedOutputStream.computeUInt32Size(14, groupId_);
            }
            if (((bitField0_ & 0x00002000) == 0x00002000)) {
                size += CodedOutputStream.computeUInt32Size(15, order_);
            }
            // Unknown fields are counted too, so the size matches exactly what writeTo emits.
            size += getUnknownFields().getSerializedSize();
            // Memoized because the message is immutable; a parent's length prefix and the later
            // write both read the same number.
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            // Defers to the superclass replacement object for Java serialization.
            return super.writeReplace();
        }

        /**
         * Parses a complete message and throws if any of the eleven required fields is missing;
         * the other overloads differ only in input type and in the extension registry passed
         * along.
         */
        public static Adv parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Adv parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Adv parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static Adv parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Adv parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Adv parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix, then exactly that many bytes as one message; on a stream
         * already at its end it returns null instead of throwing.
         */
        public static Adv parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static Adv parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static Adv parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static Adv parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts from an empty builder with no presence bits set.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies every present field of the prototype through mergeFrom; string fields are taken
         * in whatever form, String or ByteString, the prototype currently holds.
         */
        public static Builder newBuilder(Adv prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        /**
         * Builder seeded with this message's fields; changes to it never affect this immutable
         * message.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }

        /**
         * Creates a builder tied to a parent so the parent is notified when this builder changes,
         * which is how nested builders inside a repeated field report edits.
         */
        @Override
        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code galbeza.client.Adv}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements AdvOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AdvProto.internal_static_galbeza_client_Adv_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AdvProto.internal_static_galbeza_client_Adv_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                Adv.class, Builder.class);
            }

            // Construct using galbeza.client.AdvProto.Adv.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets every field to its default and clears its presence bit; super.clear also
             * drops unknown fields. The builder stays usable and returns itself for chaining.
             */
            public Builder clear() {
                super.clear();
                advId_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                advType_ = 0;
                bitField0_ = (bitField0_ & ~0x00000002);
                desc_ = "";
                bitField0_ = (bitField0_ & ~0x00000004);
                btnText_ = "";
                bitField0_ = (bitField0_ & ~0x00000008);
                mediaUrl_ = "";
                bitField0_ = (bitField0_ & ~0x00000010);
                position_ = 0;
                bitField0_ = (bitField0_ & ~0x00000020);
                state_ = 0;
                bitField0_ = (bitField0_ & ~0x00000040);
                section_ = 0;
                bitField0_ = (bitField0_ & ~0x00000080);
                actionType_ = 0;
                bitField0_ = (bitField0_ & ~0x00000100);
                actionParam1_ = "";
                bitField0_ = (bitField0_ & ~0x00000200);
                actionParam2_ = "";
                bitField0_ = (bitField0_ & ~0x00000400);
                flag_ = 0;
                bitField0_ = (bitField0_ & ~0x00000800);
                groupId_ = 0;
                bitField0_ = (bitField0_ & ~0x00001000);
                order_ = 0;
                bitField0_ = (bitField0_ & ~0x00002000);
                return this;
            }

            /**
             * Snapshots the current state through buildPartial, so cloning works even while
             * required fields are missing, then merges that snapshot into a new builder.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return AdvProto.internal_static_galbeza_client_Adv_descriptor;
            }

            public Adv getDefaultInstanceForType() {
                return Adv.getDefaultInstance();
            }

            /**
             * Builds, then throws an uninitialized-message exception if any required field lacks
             * its presence bit; use buildPartial to get an incomplete message.
             */
            public Adv build() {
                Adv result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value across, present or not, and copies the presence bits one by one.
             * A builder with only adv_id and position set yields a message whose bitField0_ is
             * 0x21, so only those two fields are written and reported by hasX.
             */
            public Adv buildPartial() {
                Adv result = new Adv(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.advId_ = advId_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.advType_ = advType_;
                if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
                    to_bitField0_ |= 0x00000004;
                }
                result.desc_ = desc_;
                if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
                    to_bitField0_ |= 0x00000008;
                }
                result.btnText_ = btnText_;
                if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
                    to_bitField0_ |= 0x00000010;
                }
                result.mediaUrl_ = mediaUrl_;
                if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
                    to_bitField0_ |= 0x00000020;
                }
                result.position_ = position_;
                if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
                    to_bitField0_ |= 0x00000040;
                }
                result.state_ = state_;
                if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
                    to_bitField0_ |= 0x00000080;
                }
                result.section_ = section_;
                if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
                    to_bitField0_ |= 0x00000100;
                }
                result.actionType_ = actionType_;
                if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
                    to_bitField0_ |= 0x00000200;
                }
                result.actionParam1_ = actionParam1_;
                if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
                    to_bitField0_ |= 0x00000400;
                }
                result.actionParam2_ = actionParam2_;
                if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
                    to_bitField0_ |= 0x00000800;
                }
                result.flag_ = flag_;
                if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
                    to_bitField0_ |= 0x00001000;
                }
                result.groupId_ = groupId_;
                if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
                    to_bitField0_ |= 0x00002000;
                }
                result.order_ = order_;
                result.bitField0_ = to_bitField0_;
                // Tells the superclass the builder has produced a message, which affects how later
                // changes are reported to a parent.
                onBuilt();
                return result;
            }

            /**
             * Takes the typed path for Adv; any other message type goes through the superclass,
             * which merges field by field using reflection.
             */
            public Builder mergeFrom(Message other) {
                if (other instanceof Adv) {
                    return mergeFrom((Adv) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies each field the other message has set, replacing this builder's value, and
             * leaves fields the other message lacks untouched; unknown fields are merged last.
             */
            public Builder mergeFrom(Adv other) {
                // The default instance has no fields set, so merging it would change nothing.
                if (other == Adv.getDefaultInstance()) return this;
                if (other.hasAdvId()) {
                    bitField0_ |= 0x00000001;
                    // Copies the stored object directly, so no UTF-8 conversion happens during a
                    // merge.
                    advId_ = other.advId_;
                    onChanged();
                }
                if (other.hasAdvType()) {
                    // Numeric fields go through their setters, which also set the presence bit and
                    // call onChanged.
                    setAdvType(other.getAdvType());
                }
                if (other.hasDesc()) {
                    bitField0_ |= 0x00000004;
                    desc_ = other.desc_;
                    onChanged();
                }
                if (other.hasBtnText()) {
                    bitField0_ |= 0x00000008;
                    btnText_ = other.btnText_;
                    onChanged();
                }
                if (other.hasMediaUrl()) {
                    bitField0_ |= 0x00000010;
                    mediaUrl_ = other.mediaUrl_;
                    onChanged();
                }
                if (other.hasPosition()) {
                    setPosition(other.getPosition());
                }
                if (other.hasState()) {
                    setState(other.getState());
                }
                if (other.hasSection()) {
                    setSection(other.getSection());
                }
                if (other.hasActionType()) {
                    setActionType(other.getActionType());
                }
                if (other.hasActionParam1()) {
                    bitField0_ |= 0x00000200;
                    actionParam1_ = other.actionParam1_;
                    onChanged();
                }
                if (other.hasActionParam2()) {
                    bitField0_ |= 0x00000400;
                    actionParam2_ = other.actionParam2_;
                    onChanged();
                }
                if (other.hasFlag()) {
                    setFlag(other.getFlag());
                }
                if (other.hasGroupId()) {
                    setGroupId(other.getGroupId());
                }
                if (other.hasOrder()) {
                    setOrder(other.getOrder());
                }
                // Unknown fields from the other message are added to this builder's set rather
                // than replacing it.
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Same required-field check as the message, but not memoized because the builder's
             * fields keep changing.
             */
            public final boolean isInitialized() {
                if (!hasAdvId()) {

                    return false;
                }
                if (!hasAdvType()) {

                    return false;
                }
                if (!hasDesc()) {

                    return false;
                }
                if (!hasBtnText()) {

                    return false;
                }
                if (!hasMediaUrl()) {

                    return false;
                }
                if (!hasPosition()) {

                    return false;
                }
                if (!hasState()) {

                    return false;
                }
                if (!hasSection()) {

                    return false;
                }
                if (!hasActionType()) {

                    return false;
                }
                if (!hasActionParam1()) {

                    return false;
                }
                if (!hasActionParam2()) {

                    return false;
                }
                return true;
            }

            /**
             * Parses a message from the stream and merges it into this builder. If parsing fails,
             * the fields read before the failure are still merged in the finally block before the
             * exception propagates.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                Adv parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // The partial message attached by the stream constructor, so nothing already
                    // read is lost.
                    parsedMessage = (Adv) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Presence bits for the builder, same layout as the message's bitField0_.
             */
            private int bitField0_;

            private Object advId_ = "";

            /**
             * <code>required string adv_id = 1;</code>
             */
            public boolean hasAdvId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public String getAdvId() {
                // Same lazy conversion as the message getter: decode once and cache only valid
                // UTF-8.
                Object ref = advId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        advId_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public ByteString
            getAdvIdBytes() {
                // Encodes and caches bytes; a later getAdvId decodes again if the cached form is
                // bytes.
                Object ref = advId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    advId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public Builder setAdvId(
                    String value) {
                // Rejects null at the call, because the getters assume the field holds a String or
                // a ByteString and would otherwise fail later on read or write.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                advId_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public Builder clearAdvId() {
                // Clears the presence bit and restores the default "" taken from the default
                // instance.
                bitField0_ = (bitField0_ & ~0x00000001);
                advId_ = getDefaultInstance().getAdvId();
                onChanged();
                return this;
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public Builder setAdvIdBytes(
                    ByteString value) {
                // Stores the bytes unchanged; invalid UTF-8 is accepted here and only shows up
                // when read as a String.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                advId_ = value;
                onChanged();
                return this;
            }

            private int advType_;

            /**
             * <code>required uint32 adv_type = 2;</code>
             *
             * <pre>
             * @galbeza.client.AdvType
             * </pre>
             */
            public boolean hasAdvType() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>required uint32 adv_type = 2;</code>
             *
             * <pre>
             * @galbeza.client.AdvType
             * </pre>
             */
            public int getAdvType() {
                return advType_;
            }

            /**
             * <code>required uint32 adv_type = 2;</code>
             *
             * <pre>
             * @galbeza.client.AdvType
             * </pre>
             */
            public Builder setAdvType(int value) {
                // Accepts any int; nothing checks it against the AdvType numbers.
                bitField0_ |= 0x00000002;
                advType_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required uint32 adv_type = 2;</code>
             *
             * <pre>
             * @galbeza.client.AdvType
             * </pre>
             */
            public Builder clearAdvType() {
                // Clearing sets both the value to 0 and the bit off, so hasAdvType is false
                // afterwards and build will fail until it is set again.
                bitField0_ = (bitField0_ & ~0x00000002);
                advType_ = 0;
                onChanged();
                return this;
            }

            private Object desc_ = "";

            /**
             * <code>required string desc = 3;</code>
             */
            public boolean hasDesc() {
                return ((bitField0_ & 0x00000004) == 0x00000004);
            }

            /**
             * <code>required string desc = 3;</code>
             */
            public String getDesc() {
                Object ref = desc_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        desc_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string desc = 3;</code>
             */
            public ByteString
            getDescBytes() {
                Object ref = desc_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    desc_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string desc = 3;</code>
             */
            public Builder setDesc(
                    String value) {
                // Same null rule as setAdvId; the String is kept and encoded only when bytes are
                // needed.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                desc_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string desc = 3;</code>
             */
            public Builder clearDesc() {
                // Restores "" and unsets the bit, making the builder incomplete for build.
                bitField0_ = (bitField0_ & ~0x00000004);
                desc_ = getDefaultInstance().getDesc();
                onChanged();
                return this;
            }

            /**
             * <code>required string desc = 3;</code>
             */
            public Builder setDescBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000004;
                desc_ = value;
                onChanged();
                return this;
            }

            private Object btnText_ = "";

            /**
             * <code>required string btn_text = 4;</code>
             */
            public boolean hasBtnText() {
                return ((bitField0_ & 0x00000008) == 0x00000008);
            }

            /**
             * <code>required string btn_text = 4;</code>
             */
            public String getBtnText() {
                Object ref = btnText_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        btnText_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string btn_text = 4;</code>
             */
            public ByteString
            getBtnTextBytes() {
                Object ref = btnText_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    btnText_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string btn_text = 4;</code>
             */
            public Builder setBtnText(
                    String value) {
                // Null is refused so the button text field always holds a String or a ByteString.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                btnText_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string btn_text = 4;</code>
             */
            public Builder clearBtnText() {
                bitField0_ = (bitField0_ & ~0x00000008);
                btnText_ = getDefaultInstance().getBtnText();
                onChanged();
                return this;
            }

            /**
             * <code>required string btn_text = 4;</code>
             */
            public Builder setBtnTextBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000008;
                btnText_ = value;
                onChanged();
                return this;
            }

            private Object mediaUrl_ = "";

            /**
             * <code>required string media_url = 5;</code>
             */
            public boolean hasMediaUrl() {
                return ((bitField0_ & 0x00000010) == 0x00000010);
            }

            /**
             * <code>required string media_url = 5;</code>
             */
            public String getMediaUrl() {
                Object ref = mediaUrl_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        mediaUrl_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string media_url = 5;</code>
             */
            public ByteString
            getMediaUrlBytes() {
                Object ref = mediaUrl_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    mediaUrl_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string media_url = 5;</code>
             */
            public Builder setMediaUrl(
                    String value) {
                // Stores the String as is; any string is accepted, with no format check.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                mediaUrl_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string media_url = 5;</code>
             */
            public Builder clearMediaUrl() {
                bitField0_ = (bitField0_ & ~0x00000010);
                mediaUrl_ = getDefaultInstance().getMediaUrl();
                onChanged();
                return this;
            }

            /**
             * <code>required string media_url = 5;</code>
             */
            public Builder setMediaUrlBytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000010;
                mediaUrl_ = value;
                onChanged();
                return this;
            }

            private int position_;

            /**
             * <code>required uint32 position = 6;</code>
             */
            public boolean hasPosition() {
                return ((bitField0_ & 0x00000020) == 0x00000020);
            }

            /**
             * <code>required uint32 position = 6;</code>
             */
            public int getPosition() {
                return position_;
            }

            /**
             * <code>required uint32 position = 6;</code>
             */
            public Builder setPosition(int value) {
                // Sets the bit even when the value is 0, so an explicit 0 counts as present and is
                // serialized.
                bitField0_ |= 0x00000020;
                position_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required uint32 position = 6;</code>
             */
            public Builder clearPosition() {
                bitField0_ = (bitField0_ & ~0x00000020);
                position_ = 0;
                onChanged();
                return this;
            }

            private int state_;

            /**
             * <code>required uint32 state = 7;</code>
             *
             * <pre>
             * @galbeza.client.AdvState
             * </pre>
             */
            public boolean hasState() {
                return ((bitField0_ & 0x00000040) == 0x00000040);
            }

            /**
             * <code>required uint32 state = 7;</code>
             *
             * <pre>
             * @galbeza.client.AdvState
             * </pre>
             */
            public int getState() {
                return state_;
            }

            /**
             * <code>required uint32 state = 7;</code>
             *
             * <pre>
             * @galbeza.client.AdvState
             * </pre>
             */
            public Builder setState(int value) {
                // Any int is stored; AdvState.valueOf maps only 1 and 2, so other values have no
                // constant.
                bitField0_ |= 0x00000040;
                state_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required uint32 state = 7;</code>
             *
             * <pre>
             * @galbeza.client.AdvState
             * </pre>
             */
            public Builder clearState() {
                bitField0_ = (bitField0_ & ~0x00000040);
                state_ = 0;
                onChanged();
                return this;
            }

            private int section_;

            /**
             * <code>required uint32 section = 8;</code>
             */
            public boolean hasSection() {
                return ((bitField0_ & 0x00000080) == 0x00000080);
            }

            /**
             * <code>required uint32 section = 8;</code>
             */
            public int getSection() {
                return section_;
            }

            /**
             * <code>required uint32 section = 8;</code>
             */
            public Builder setSection(int value) {
                // Records the number and marks it present; no range is enforced.
                bitField0_ |= 0x00000080;
                section_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required uint32 section = 8;</code>
             */
            public Builder clearSection() {
                bitField0_ = (bitField0_ & ~0x00000080);
                section_ = 0;
                onChanged();
                return this;
            }

            private int actionType_;

            /**
            * <code>required uint32 action_type = 9;</code>
             *
            * <pre>
                   * 广告动作
                   * </pre>
             */
            public boolean hasActionType() {
                return ((bitField0_ & 0x00000100) == 0x00000100);
            }

            /**
            * <code>required uint32 action_type = 9;</code>
             *
            * <pre>
                   * 广告动作
                   * </pre>
             */
            public int getActionType() {
                return actionType_;
            }

            /**
            * <code>required uint32 action_type = 9;</code>
             *
            * <pre>
                   * 广告动作
                   * </pre>
             */
            public Builder setActionType(int value) {
                // Stores the action number without checking it against AdvActionType.
                bitField0_ |= 0x00000100;
                actionType_ = value;
                onChanged();
                return this;
            }

            /**
            * <code>required uint32 action_type = 9;</code>
             *
            * <pre>
                   * 广告动作
                   * </pre>
             */
            public Builder clearActionType() {
                bitField0_ = (bitField0_ & ~0x00000100);
                actionType_ = 0;
                onChanged();
                return this;
            }

            private Object actionParam1_ = "";

            /**
             * <code>required string action_param1 = 10;</code>
             *
             * <pre>
             * 广告动作参数1
             * </pre>
             */
            public boolean hasActionParam1() {
                return ((bitField0_ & 0x00000200) == 0x00000200);
            }

            /**
             * <code>required string action_param1 = 10;</code>
             *
             * <pre>
             * 广告动作参数1
             * </pre>
             */
            public String getActionParam1() {
                Object ref = actionParam1_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        actionParam1_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string action_param1 = 10;</code>
             *
             * <pre>
             * 广告动作参数1
             * </pre>
             */
            public ByteString
            getActionParam1Bytes() {
                Object ref = actionParam1_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    actionParam1_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string action_param1 = 10;</code>
             *
             * <pre>
             * 广告动作参数1
             * </pre>
             */
            public Builder setActionParam1(
                    String value) {
                // Rejects null so the first action parameter always holds a String or ByteString.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000200;
                actionParam1_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string action_param1 = 10;</code>
             *
             * <pre>
             * 广告动作参数1
             * </pre>
             */
            public Builder clearActionParam1() {
                // Restores "" and unsets the bit; because the field is required, build fails until
                // it is set again.
                bitField0_ = (bitField0_ & ~0x00000200);
                actionParam1_ = getDefaultInstance().getActionParam1();
                onChanged();
                return this;
            }

            /**
             * <code>required string action_param1 = 10;</code>
             *
             * <pre>
             * 广告动作参数1
             * </pre>
             */
            public Builder setActionParam1Bytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000200;
                actionParam1_ = value;
                onChanged();
                return this;
            }

            private Object actionParam2_ = "";

            /**
             * <code>required string action_param2 = 11;</code>
             *
             * <pre>
             * 广告动作参数2
             * </pre>
             */
            public boolean hasActionParam2() {
                return ((bitField0_ & 0x00000400) == 0x00000400);
            }

            /**
             * <code>required string action_param2 = 11;</code>
             *
             * <pre>
             * 广告动作参数2
             * </pre>
             */
            public String getActionParam2() {
                Object ref = actionParam2_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        actionParam2_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string action_param2 = 11;</code>
             *
             * <pre>
             * 广告动作参数2
             * </pre>
             */
            public ByteString
            getActionParam2Bytes() {
                Object ref = actionParam2_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    actionParam2_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string action_param2 = 11;</code>
             *
             * <pre>
             * 广告动作参数2
             * </pre>
             */
            public Builder setActionParam2(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Marks the second parameter present; an empty string still counts as set.
                bitField0_ |= 0x00000400;
                actionParam2_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string action_param2 = 11;</code>
             *
             * <pre>
             * 广告动作参数2
             * </pre>
             */
            public Builder clearActionParam2() {
                bitField0_ = (bitField0_ & ~0x00000400);
                actionParam2_ = getDefaultInstance().getActionParam2();
                onChanged();
                return this;
            }

            /**
             * <code>required string action_param2 = 11;</code>
             *
             * <pre>
             * 广告动作参数2
             * </pre>
             */
            public Builder setActionParam2Bytes(
                    ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000400;
                actionParam2_ = value;
                onChanged();
                return this;
            }

            private int flag_;

            /**
            * <code>optional uint32 flag = 13;</code>
             *
            * <pre>
                   * @galbeza.client.AdvFlag
                   * </pre>
             */
            public boolean hasFlag() {
                return ((bitField0_ & 0x00000800) == 0x00000800);
            }

            /**
            * <code>optional uint32 flag = 13;</code>
             *
            * <pre>
                   * @galbeza.client.AdvFlag
                   * </pre>
             */
            public int getFlag() {
                return flag_;
            }

            /**
            * <code>optional uint32 flag = 13;</code>
             *
            * <pre>
                   * @galbeza.client.AdvFlag
                   * </pre>
             */
            public Builder setFlag(int value) {
                // Optional field: setting it adds the value to the output but does not affect
                // whether build succeeds.
                bitField0_ |= 0x00000800;
                flag_ = value;
                onChanged();
                return this;
            }

            /**
            * <code>optional uint32 flag = 13;</code>
             *
            * <pre>
                   * @galbeza.client.AdvFlag
                   * </pre>
             */
            public Builder clearFlag() {
                // Removing the flag only drops it from the output; the message still builds.
                bitField0_ = (bitField0_ & ~0x00000800);
                flag_ = 0;
                onChanged();
                return this;
            }

            private int groupId_;

            /**
             * <code>optional uint32 group_id = 14;</code>
             * <p>
             * <pre>
             *返回该广告所属广告组id
             * </pre>
             */
            public boolean hasGroupId() {
                return ((bitField0_ & 0x00001000) == 0x00001000);
            }

            /**
             * <code>optional uint32 group_id = 14;</code>
             * <p>
             * <pre>
             *返回该广告所属广告组id
             * </pre>
             */
            public int getGroupId() {
                return groupId_;
            }

            /**
             * <code>optional uint32 group_id = 14;</code>
             * <p>
             * <pre>
             *返回该广告所属广告组id
             * </pre>
             */
            public Builder setGroupId(int value) {
                // Stores the group number and marks it present; absent and 0 differ only by
                // hasGroupId.
                bitField0_ |= 0x00001000;
                groupId_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional uint32 group_id = 14;</code>
             * <p>
             * <pre>
             *返回该广告所属广告组id
             * </pre>
             */
            public Builder clearGroupId() {
                bitField0_ = (bitField0_ & ~0x00001000);
                groupId_ = 0;
                onChanged();
                return this;
            }

            private int order_;

            /**
             * <code>optional uint32 order = 15;</code>
             * <p>
             * <pre>
             *返回该广告的权重
             * </pre>
             */
            public boolean hasOrder() {
                return ((bitField0_ & 0x00002000) == 0x00002000);
            }

            /**
             * <code>optional uint32 order = 15;</code>
             * <p>
             * <pre>
             *返回该广告的权重
             * </pre>
             */
            public int getOrder() {
                return order_;
            }

            /**
             * <code>optional uint32 order = 15;</code>
             * <p>
             * <pre>
             *返回该广告的权重
             * </pre>
             */
            public Builder setOrder(int value) {
                // Stores the value and sets bit 0x2000.
                bitField0_ |= 0x00002000;
                order_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>optional uint32 order = 15;</code>
             * <p>
             * <pre>
             *返回该广告的权重
             * </pre>
             */
            public Builder clearOrder() {
                bitField0_ = (bitField0_ & ~0x00002000);
                order_ = 0;
                onChanged();
                return this;
            }
        }

        static {
            // Creates the shared default instance through the no-init constructor and then fills
            // its defaults; it runs once when Adv is initialized.
            defaultInstance = new Adv(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read view of the fetch request: a required number plus a repeated list of unsigned group
     * numbers, shared by the message and its builder.
     */
    public interface CSFetchAdvListReqOrBuilder extends MessageOrBuilder {


        boolean hasLastFetchTime();

        int getLastFetchTime();

        List<Integer> getGroupIdsList();

        int getGroupIdsCount();

        int getGroupIds(int index);
    }

    /**
     * Protobuf type {@code galbeza.client.CSFetchAdvListReq}
     */
    public static final class CSFetchAdvListReq extends
            GeneratedMessage
            implements CSFetchAdvListReqOrBuilder {
        // Use CSFetchAdvListReq.newBuilder() to construct.
        private CSFetchAdvListReq(GeneratedMessage.Builder<?> builder) {
            // Field values come from buildPartial after this constructor; only the builder's
            // unknown fields are taken over here.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private CSFetchAdvListReq(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared instance with last_fetch_time at 0, unset, and an empty group list.
         */
        private static final CSFetchAdvListReq defaultInstance;

        public static CSFetchAdvListReq getDefaultInstance() {
            return defaultInstance;
        }

        public CSFetchAdvListReq getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads the request from the stream. mutable_bitField0_ is a local flag that records
         * whether groupIds_ has been replaced by a fresh ArrayList owned by this parse; bit 0x2
         * matches the bit the builder uses for the list.
         */
        private CSFetchAdvListReq(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // 1 << 3 | 0 = 8, a varint; the last occurrence wins if the tag repeats.
                        case 8: {
                            bitField0_ |= 0x00000001;
                            lastFetchTime_ = input.readUInt32();
                            break;
                        }
                        // 2 << 3 | 0 = 16, one unpacked element; the list is created on the first
                        // element and appended to afterwards.
                        case 16: {
                            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                                groupIds_ = new ArrayList<Integer>();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            groupIds_.add(input.readUInt32());
                            break;
                        }
                        // 2 << 3 | 2 = 18, the packed form: a length, then varints back to back.
                        // The limit confines reads to that block, so the bytes 02 01 05 add the
                        // ids 1 and 5 and leave the stream at the next tag.
                        case 18: {
                            int length = input.readRawVarint32();
                            int limit = input.pushLimit(length);
                            // The list is created only if the block holds data, so an empty packed
                            // block leaves the shared empty list in place.
                            if (!((mutable_bitField0_ & 0x00000002) == 0x00000002) && input.getBytesUntilLimit() > 0) {
                                groupIds_ = new ArrayList<Integer>();
                                mutable_bitField0_ |= 0x00000002;
                            }
                            while (input.getBytesUntilLimit() > 0) {
                                groupIds_.add(input.readUInt32());
                            }
                            // Restores the outer limit so parsing continues with the rest of the
                            // message.
                            input.popLimit(limit);
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Wraps the list only when this parse created it, so the message never exposes a
                // modifiable list; the shared empty list is already immutable.
                if (((mutable_bitField0_ & 0x00000002) == 0x00000002)) {
                    groupIds_ = Collections.unmodifiableList(groupIds_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return AdvProto.internal_static_galbeza_client_CSFetchAdvListReq_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return AdvProto.internal_static_galbeza_client_CSFetchAdvListReq_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CSFetchAdvListReq.class, Builder.class);
        }

        public static Parser<CSFetchAdvListReq> PARSER =
                new AbstractParser<CSFetchAdvListReq>() {
                    public CSFetchAdvListReq parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new CSFetchAdvListReq(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<CSFetchAdvListReq> getParserForType() {
            return PARSER;
        }

        /**
         * Only bit 0x1 is used on the message; the list has no presence bit and is simply empty
         * when absent.
         */
        private int bitField0_;
        public static final int LAST_FETCH_TIME_FIELD_NUMBER = 1;
        private int lastFetchTime_;

        /**
         * <code>required uint32 last_fetch_time = 1;</code>
         */
        public boolean hasLastFetchTime() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required uint32 last_fetch_time = 1;</code>
         */
        public int getLastFetchTime() {
            // Returns 0 when unset; hasLastFetchTime tells the two cases apart.
            return lastFetchTime_;
        }

        public static final int GROUP_IDS_FIELD_NUMBER = 2;
        private List<Integer> groupIds_;

        /**
         * <code>repeated uint32 group_ids = 2;</code>
         * <p>
         * <pre>
         *广告组id列表
         * </pre>
         */
        public List<Integer>
        getGroupIdsList() {
            // Returns the internal list directly; it is either the shared empty list or one
            // wrapped unmodifiable during parsing or buildPartial.
            return groupIds_;
        }

        /**
         * <code>repeated uint32 group_ids = 2;</code>
         * <p>
         * <pre>
         *广告组id列表
         * </pre>
         */
        public int getGroupIdsCount() {
            return groupIds_.size();
        }

        /**
         * <code>repeated uint32 group_ids = 2;</code>
         * <p>
         * <pre>
         *广告组id列表
         * </pre>
         */
        public int getGroupIds(int index) {
            // Unboxes the element; an index outside 0 to size minus 1 throws
            // IndexOutOfBoundsException from the list.
            return groupIds_.get(index);
        }

        /**
         * Defaults: 0 for the number and the immutable empty list, so the list getters never see
         * null.
         */
        private void initFields() {
            lastFetchTime_ = 0;
            groupIds_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Only last_fetch_time is required; an empty group list still counts as initialized.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if (!hasLastFetchTime()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes each group id with its own field-2 tag, so a list read in packed form is written
         * back out element by element.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeUInt32(1, lastFetchTime_);
            }
            for (int i = 0; i < groupIds_.size(); i++) {
                output.writeUInt32(2, groupIds_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * For the list it adds the varint size of each element plus one tag byte per element,
         * because tag 16 fits in a single byte. For ids 1 and 200 the data costs 1 plus 2 bytes
         * and the tags 2 bytes, 5 in all.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeUInt32Size(1, lastFetchTime_);
            }
            {
                int dataSize = 0;
                for (int i = 0; i < groupIds_.size(); i++) {
                    dataSize += CodedOutputStream.computeUInt32SizeNoTag(groupIds_.get(i));
                }
                size += dataSize;
                size += 1 * getGroupIdsList().size();
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static CSFetchAdvListReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CSFetchAdvListReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CSFetchAdvListReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CSFetchAdvListReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CSFetchAdvListReq parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CSFetchAdvListReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CSFetchAdvListReq parseDelimitedFrom(InputStream input)
                throws IOException {
            return PARSER.parseDelimitedFrom(input);
        }

        public static CSFetchAdvListReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static CSFetchAdvListReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CSFetchAdvListReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts from an empty builder; last_fetch_time must be set before build succeeds.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Copies the prototype's fields; a non-empty group list is shared rather than copied until
         * the builder next changes it.
         */
        public static Builder newBuilder(CSFetchAdvListReq prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code galbeza.client.CSFetchAdvListReq}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements CSFetchAdvListReqOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AdvProto.internal_static_galbeza_client_CSFetchAdvListReq_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AdvProto.internal_static_galbeza_client_CSFetchAdvListReq_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                CSFetchAdvListReq.class, Builder.class);
            }

            // Construct using galbeza.client.AdvProto.CSFetchAdvListReq.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Resets the number and its bit, and swaps the list back to the shared empty list with
             * its ownership bit cleared.
             */
            public Builder clear() {
                super.clear();
                lastFetchTime_ = 0;
                bitField0_ = (bitField0_ & ~0x00000001);
                groupIds_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            /**
             * Snapshot through buildPartial, so a builder missing last_fetch_time can still be
             * cloned.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return AdvProto.internal_static_galbeza_client_CSFetchAdvListReq_descriptor;
            }

            public CSFetchAdvListReq getDefaultInstanceForType() {
                return CSFetchAdvListReq.getDefaultInstance();
            }

            /**
             * Throws if last_fetch_time was never set; the list may be empty.
             */
            public CSFetchAdvListReq build() {
                CSFetchAdvListReq result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Hands the list to the message without copying it. Afterwards builder and message
             * share the same list object.
             */
            public CSFetchAdvListReq buildPartial() {
                CSFetchAdvListReq result = new CSFetchAdvListReq(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.lastFetchTime_ = lastFetchTime_;
                // Wraps the list unmodifiable and clears the ownership bit, so the next change
                // through the builder copies the list first and the built message never sees it.
                if (((bitField0_ & 0x00000002) == 0x00000002)) {
                    groupIds_ = Collections.unmodifiableList(groupIds_);
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.groupIds_ = groupIds_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof CSFetchAdvListReq) {
                    return mergeFrom((CSFetchAdvListReq) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Sets last_fetch_time if the other message has it and appends the other message's ids
             * after this builder's ids; it never replaces the list.
             */
            public Builder mergeFrom(CSFetchAdvListReq other) {
                if (other == CSFetchAdvListReq.getDefaultInstance())
                    return this;
                if (other.hasLastFetchTime()) {
                    setLastFetchTime(other.getLastFetchTime());
                }
                if (!other.groupIds_.isEmpty()) {
                    // If this builder holds no ids it simply shares the other message's list,
                    // which is immutable, and clears the ownership bit so the first later change
                    // copies it. Otherwise it copies into a private list and appends.
                    if (groupIds_.isEmpty()) {
                        groupIds_ = other.groupIds_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        ensureGroupIdsIsMutable();
                        groupIds_.addAll(other.groupIds_);
                    }
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Builder check for the one required field.
             */
            public final boolean isInitialized() {
                if (!hasLastFetchTime()) {

                    return false;
                }
                return true;
            }

            /**
             * Parses from the stream and merges; if parsing fails, ids and the number read before
             * the failure are still merged before the exception is rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                CSFetchAdvListReq parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CSFetchAdvListReq) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            /**
             * Bit 0x1 is presence of last_fetch_time; bit 0x2 is ownership of groupIds_, not
             * presence.
             */
            private int bitField0_;

            private int lastFetchTime_;

            /**
             * <code>required uint32 last_fetch_time = 1;</code>
             */
            public boolean hasLastFetchTime() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required uint32 last_fetch_time = 1;</code>
             */
            public int getLastFetchTime() {
                return lastFetchTime_;
            }

            /**
             * <code>required uint32 last_fetch_time = 1;</code>
             */
            public Builder setLastFetchTime(int value) {
                // Marks the field present even for 0.
                bitField0_ |= 0x00000001;
                lastFetchTime_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required uint32 last_fetch_time = 1;</code>
             */
            public Builder clearLastFetchTime() {
                // Unsets the required field, so build fails until it is set again.
                bitField0_ = (bitField0_ & ~0x00000001);
                lastFetchTime_ = 0;
                onChanged();
                return this;
            }

            /**
             * Starts as the shared immutable empty list; ensureGroupIdsIsMutable replaces it
             * before any change.
             */
            private List<Integer> groupIds_ = Collections.emptyList();

            /**
             * Copy-on-write: when the builder does not own the list, which includes the empty list
             * and any list shared with a built or merged message, it copies it into a new
             * ArrayList and takes ownership. Later calls find the bit set and change the list in
             * place.
             */
            private void ensureGroupIdsIsMutable() {
                if (!((bitField0_ & 0x00000002) == 0x00000002)) {
                    groupIds_ = new ArrayList<Integer>(groupIds_);
                    bitField0_ |= 0x00000002;
                }
            }

            /**
             * <code>repeated uint32 group_ids = 2;</code>
             * <p>
             * <pre>
             *广告组id列表
             * </pre>
             */
            public List<Integer>
            getGroupIdsList() {
                // Returns a read-only view, so callers must use the setters and adders to change
                // the list.
                return Collections.unmodifiableList(groupIds_);
            }

            /**
             * <code>repeated uint32 group_ids = 2;</code>
             * <p>
             * <pre>
             *广告组id列表
             * </pre>
             */
            public int getGroupIdsCount() {
                return groupIds_.size();
            }

            /**
             * <code>repeated uint32 group_ids = 2;</code>
             * <p>
             * <pre>
             *广告组id列表
             * </pre>
             */
            public int getGroupIds(int index) {
                return groupIds_.get(index);
            }

            /**
             * <code>repeated uint32 group_ids = 2;</code>
             * <p>
             * <pre>
             *广告组id列表
             * </pre>
             */
            public Builder setGroupIds(
                    int index, int value) {
                // Copies the list first if needed, then replaces the element at index; the index
                // must already exist or the list throws IndexOutOfBoundsException.
                ensureGroupIdsIsMutable();
                groupIds_.set(index, value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated uint32 group_ids = 2;</code>
             * <p>
             * <pre>
             *广告组id列表
             * </pre>
             */
            public Builder addGroupIds(int value) {
                // Appends after ensuring ownership; the int is boxed into the list.
                ensureGroupIdsIsMutable();
                groupIds_.add(value);
                onChanged();
                return this;
            }

            /**
             * <code>repeated uint32 group_ids = 2;</code>
             * <p>
             * <pre>
             *广告组id列表
             * </pre>
             */
            public Builder addAllGroupIds(
                    Iterable<? extends Integer> values) {
                // Appends every element of the iterable in order after ensuring the builder owns
                // the list.
                ensureGroupIdsIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, groupIds_);
                onChanged();
                return this;
            }

            /**
             * <code>repeated uint32 group_ids = 2;</code>
             * <p>
             * <pre>
             *广告组id列表
             * </pre>
             */
            public Builder clearGroupIds() {
                // Drops the list in favour of the shared empty one instead of clearing it, which
                // also leaves any message built earlier untouched.
                groupIds_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
                return this;
            }
        }

        static {
            // Default instance with no number set and an empty list.
            defaultInstance = new CSFetchAdvListReq(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read view of the fetch response: a repeated list of Adv messages, offered both as messages
     * and as read-only views.
     */
    public interface CSFetchAdvListRspOrBuilder extends MessageOrBuilder {


        List<Adv>
        getAdvsList();

        Adv getAdvs(int index);

        int getAdvsCount();

        List<? extends AdvOrBuilder>
        getAdvsOrBuilderList();

        AdvOrBuilder getAdvsOrBuilder(
                int index);
    }

    /**
     * Protobuf type {@code galbeza.client.CSFetchAdvListRsp}
     */
    public static final class CSFetchAdvListRsp extends
            GeneratedMessage
            implements CSFetchAdvListRspOrBuilder {
        // Use CSFetchAdvListRsp.newBuilder() to construct.
        private CSFetchAdvListRsp(GeneratedMessage.Builder<?> builder) {
            // The list itself is assigned by buildPartial after this constructor returns.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private CSFetchAdvListRsp(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared response with an empty advert list.
         */
        private static final CSFetchAdvListRsp defaultInstance;

        public static CSFetchAdvListRsp getDefaultInstance() {
            return defaultInstance;
        }

        public CSFetchAdvListRsp getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads the response; the local mutable_bitField0_ bit 0x1 records whether advs_ has been
         * replaced by a fresh ArrayList for this parse.
         */
        private CSFetchAdvListRsp(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            int mutable_bitField0_ = 0;
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // 1 << 3 | 2 = 10, one embedded Adv. readMessage reads the length and runs
                        // Adv.PARSER on exactly that many bytes in partial mode, so a nested
                        // advert missing required fields is accepted here and caught only by this
                        // message's isInitialized.
                        case 10: {
                            if (!((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                                advs_ = new ArrayList<Adv>();
                                mutable_bitField0_ |= 0x00000001;
                            }
                            advs_.add(input.readMessage(Adv.PARSER, extensionRegistry));
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                // Wraps the list only when this parse created it, leaving the shared empty list as
                // is.
                if (((mutable_bitField0_ & 0x00000001) == 0x00000001)) {
                    advs_ = Collections.unmodifiableList(advs_);
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return AdvProto.internal_static_galbeza_client_CSFetchAdvListRsp_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return AdvProto.internal_static_galbeza_client_CSFetchAdvListRsp_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CSFetchAdvListRsp.class, Builder.class);
        }

        public static Parser<CSFetchAdvListRsp> PARSER =
                new AbstractParser<CSFetchAdvListRsp>() {
                    public CSFetchAdvListRsp parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new CSFetchAdvListRsp(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<CSFetchAdvListRsp> getParserForType() {
            return PARSER;
        }

        public static final int ADVS_FIELD_NUMBER = 1;
        /**
         * Either the shared empty list or an unmodifiable list set during parsing or buildPartial.
         */
        private List<Adv> advs_;

        /**
         * <code>repeated .galbeza.client.Adv advs = 1;</code>
         */
        public List<Adv> getAdvsList() {
            return advs_;
        }

        /**
         * <code>repeated .galbeza.client.Adv advs = 1;</code>
         */
        public List<? extends AdvOrBuilder>
        getAdvsOrBuilderList() {
            // Returns the same list; Adv implements AdvOrBuilder, so no conversion is needed.
            return advs_;
        }

        /**
         * <code>repeated .galbeza.client.Adv advs = 1;</code>
         */
        public int getAdvsCount() {
            return advs_.size();
        }

        /**
         * <code>repeated .galbeza.client.Adv advs = 1;</code>
         */
        public Adv getAdvs(int index) {
            return advs_.get(index);
        }

        /**
         * <code>repeated .galbeza.client.Adv advs = 1;</code>
         */
        public AdvOrBuilder getAdvsOrBuilder(
                int index) {
            // Same element as getAdvs, typed as the read-only view.
            return advs_.get(index);
        }

        private void initFields() {
            advs_ = Collections.emptyList();
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Valid only when every nested Adv has all its required fields; an empty list is valid.
         * The result is memoized because the list never changes.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            for (int i = 0; i < getAdvsCount(); i++) {
                if (!getAdvs(i).isInitialized()) {
                    memoizedIsInitialized = 0;
                    return false;
                }
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Computes and memoizes the size first; writeMessage then writes tag 10, each advert's
         * memoized size as a length prefix, and the advert's own bytes.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            for (int i = 0; i < advs_.size(); i++) {
                output.writeMessage(1, advs_.get(i));
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * Each advert costs a tag byte, a varint length and its own size: an advert of 20 bytes
         * adds 1 plus 1 plus 20, 22 bytes; one of 200 bytes needs a 2-byte length and adds 203.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            for (int i = 0; i < advs_.size(); i++) {
                size += CodedOutputStream.computeMessageSize(1, advs_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static CSFetchAdvListRsp parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CSFetchAdvListRsp parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CSFetchAdvListRsp parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CSFetchAdvListRsp parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CSFetchAdvListRsp parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CSFetchAdvListRsp parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CSFetchAdvListRsp parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads one length-prefixed response from the stream, or returns null if the stream
            // has already ended.
            return PARSER.parseDelimitedFrom(input);
        }

        public static CSFetchAdvListRsp parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static CSFetchAdvListRsp parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CSFetchAdvListRsp parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Starts with an empty list in list mode.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(CSFetchAdvListRsp prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code galbeza.client.CSFetchAdvListRsp}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements CSFetchAdvListRspOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AdvProto.internal_static_galbeza_client_CSFetchAdvListRsp_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AdvProto.internal_static_galbeza_client_CSFetchAdvListRsp_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                CSFetchAdvListRsp.class, Builder.class);
            }

            // Construct using galbeza.client.AdvProto.CSFetchAdvListRsp.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            /**
             * When the runtime flag is on, switches to the field-builder mode right away instead
             * of on first use.
             */
            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                    getAdvsFieldBuilder();
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * In list mode it returns to the shared empty list and drops ownership; in
             * field-builder mode it empties the field builder, which stays in use.
             */
            public Builder clear() {
                super.clear();
                if (advsBuilder_ == null) {
                    advs_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    advsBuilder_.clear();
                }
                return this;
            }

            /**
             * Snapshot through buildPartial, so adverts with missing required fields are cloned
             * without error.
             */
            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return AdvProto.internal_static_galbeza_client_CSFetchAdvListRsp_descriptor;
            }

            public CSFetchAdvListRsp getDefaultInstanceForType() {
                return CSFetchAdvListRsp.getDefaultInstance();
            }

            /**
             * Throws if any nested advert is missing a required field, since isInitialized checks
             * each one.
             */
            public CSFetchAdvListRsp build() {
                CSFetchAdvListRsp result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * List mode hands the list to the message without copying and drops ownership, so a
             * later change copies first; field-builder mode asks the field builder for an
             * immutable list of built adverts.
             */
            public CSFetchAdvListRsp buildPartial() {
                CSFetchAdvListRsp result = new CSFetchAdvListRsp(this);
                int from_bitField0_ = bitField0_;
                if (advsBuilder_ == null) {
                    if (((bitField0_ & 0x00000001) == 0x00000001)) {
                        advs_ = Collections.unmodifiableList(advs_);
                        bitField0_ = (bitField0_ & ~0x00000001);
                    }
                    result.advs_ = advs_;
                } else {
                    result.advs_ = advsBuilder_.build();
                }
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof CSFetchAdvListRsp) {
                    return mergeFrom((CSFetchAdvListRsp) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Appends the other response's adverts after this builder's; when this builder's list
             * is empty it shares the other list instead of copying it.
             */
            public Builder mergeFrom(CSFetchAdvListRsp other) {
                if (other == CSFetchAdvListRsp.getDefaultInstance())
                    return this;
                if (advsBuilder_ == null) {
                    if (!other.advs_.isEmpty()) {
                        if (advs_.isEmpty()) {
                            advs_ = other.advs_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                        } else {
                            ensureAdvsIsMutable();
                            advs_.addAll(other.advs_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.advs_.isEmpty()) {
                        // An empty field builder is discarded and the builder falls back to
                        // sharing the other list, recreating a field builder only when the runtime
                        // flag requires one.
                        if (advsBuilder_.isEmpty()) {
                            advsBuilder_.dispose();
                            advsBuilder_ = null;
                            advs_ = other.advs_;
                            bitField0_ = (bitField0_ & ~0x00000001);
                            advsBuilder_ =
                                    GeneratedMessage.alwaysUseFieldBuilders ?
                                            getAdvsFieldBuilder() : null;
                        } else {
                            // Non-empty field builder: the other adverts are appended as messages
                            // after the existing entries.
                            advsBuilder_.addAllMessages(other.advs_);
                        }
                    }
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Builder check: fails on the first advert, built or still in a nested builder, that
             * lacks a required field.
             */
            public final boolean isInitialized() {
                for (int i = 0; i < getAdvsCount(); i++) {
                    if (!getAdvs(i).isInitialized()) {

                        return false;
                    }
                }
                return true;
            }

            /**
             * Parses and merges; on failure the adverts read so far are still merged before the
             * exception is rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                CSFetchAdvListRsp parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CSFetchAdvListRsp) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            /**
             * Starts as the shared empty list; ensureAdvsIsMutable copies it before any change in
             * list mode.
             */
            private List<Adv> advs_ = Collections.emptyList();

            /**
             * Copy-on-write for list mode: a list the builder does not own is copied into a new
             * ArrayList before the first change, and later changes go straight to the copy.
             */
            private void ensureAdvsIsMutable() {
                if (!((bitField0_ & 0x00000001) == 0x00000001)) {
                    advs_ = new ArrayList<Adv>(advs_);
                    bitField0_ |= 0x00000001;
                }
            }

            /**
             * Null while in list mode; created by getAdvsFieldBuilder and kept from then on.
             */
            private RepeatedFieldBuilder<Adv, Adv.Builder, AdvOrBuilder> advsBuilder_;

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public List<Adv> getAdvsList() {
                // List mode returns a read-only view; field-builder mode returns the field
                // builder's list of messages.
                if (advsBuilder_ == null) {
                    return Collections.unmodifiableList(advs_);
                } else {
                    return advsBuilder_.getMessageList();
                }
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public int getAdvsCount() {
                if (advsBuilder_ == null) {
                    return advs_.size();
                } else {
                    return advsBuilder_.getCount();
                }
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Adv getAdvs(int index) {
                if (advsBuilder_ == null) {
                    return advs_.get(index);
                } else {
                    return advsBuilder_.getMessage(index);
                }
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder setAdvs(
                    int index, Adv value) {
                // The null check applies only in list mode; in field-builder mode the value is
                // passed on unchecked by this method.
                if (advsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAdvsIsMutable();
                    advs_.set(index, value);
                    onChanged();
                } else {
                    advsBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder setAdvs(
                    int index, Adv.Builder builderForValue) {
                // Calls build on the nested builder, so this throws if that advert is missing a
                // required field.
                if (advsBuilder_ == null) {
                    ensureAdvsIsMutable();
                    advs_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    advsBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder addAdvs(Adv value) {
                // Appends one advert; null is refused in list mode.
                if (advsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAdvsIsMutable();
                    advs_.add(value);
                    onChanged();
                } else {
                    advsBuilder_.addMessage(value);
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder addAdvs(
                    int index, Adv value) {
                // Inserts at index, shifting later adverts; the index must be between 0 and the
                // current count.
                if (advsBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensureAdvsIsMutable();
                    advs_.add(index, value);
                    onChanged();
                } else {
                    advsBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder addAdvs(
                    Adv.Builder builderForValue) {
                // Builds the nested builder first, so an incomplete advert throws here instead of
                // being added.
                if (advsBuilder_ == null) {
                    ensureAdvsIsMutable();
                    advs_.add(builderForValue.build());
                    onChanged();
                } else {
                    advsBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder addAdvs(
                    int index, Adv.Builder builderForValue) {
                if (advsBuilder_ == null) {
                    ensureAdvsIsMutable();
                    advs_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    advsBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder addAllAdvs(
                    Iterable<? extends Adv> values) {
                // Appends all adverts in iteration order through the active mode.
                if (advsBuilder_ == null) {
                    ensureAdvsIsMutable();
                    AbstractMessageLite.Builder.addAll(
                            values, advs_);
                    onChanged();
                } else {
                    advsBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder clearAdvs() {
                // List mode swaps in the shared empty list; field-builder mode empties the field
                // builder.
                if (advsBuilder_ == null) {
                    advs_ = Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                } else {
                    advsBuilder_.clear();
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Builder removeAdvs(int index) {
                // Removes the advert at index; list mode copies the list first if the builder does
                // not own it.
                if (advsBuilder_ == null) {
                    ensureAdvsIsMutable();
                    advs_.remove(index);
                    onChanged();
                } else {
                    advsBuilder_.remove(index);
                }
                return this;
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Adv.Builder getAdvsBuilder(
                    int index) {
                // Switches this builder to field-builder mode for good and returns the nested
                // builder for that advert, so edits to it show up in later builds.
                return getAdvsFieldBuilder().getBuilder(index);
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public AdvOrBuilder getAdvsOrBuilder(
                    int index) {
                // Returns the stored advert in list mode, or whichever of message or nested
                // builder the field builder holds.
                if (advsBuilder_ == null) {
                    return advs_.get(index);
                } else {
                    return advsBuilder_.getMessageOrBuilder(index);
                }
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public List<? extends AdvOrBuilder>
            getAdvsOrBuilderList() {
                if (advsBuilder_ != null) {
                    return advsBuilder_.getMessageOrBuilderList();
                } else {
                    return Collections.unmodifiableList(advs_);
                }
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Adv.Builder addAdvsBuilder() {
                // Appends a nested builder seeded from the empty default Adv; its required fields
                // must be filled in before the outer build can succeed.
                return getAdvsFieldBuilder().addBuilder(
                        Adv.getDefaultInstance());
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public Adv.Builder addAdvsBuilder(
                    int index) {
                // Inserts a fresh nested builder at index, shifting later entries.
                return getAdvsFieldBuilder().addBuilder(
                        index, Adv.getDefaultInstance());
            }

            /**
             * <code>repeated .galbeza.client.Adv advs = 1;</code>
             */
            public List<Adv.Builder>
            getAdvsBuilderList() {
                // List of nested builders for every advert; calling it moves the builder into
                // field-builder mode.
                return getAdvsFieldBuilder().getBuilderList();
            }

            /**
             * Creates the field builder on first call from the current list, whether the builder
             * owns that list, the parent to notify and the clean state, then sets advs_ to null so
             * the old list cannot be read or changed by mistake.
             */
            private RepeatedFieldBuilder<Adv, Adv.Builder, AdvOrBuilder>
            getAdvsFieldBuilder() {
                if (advsBuilder_ == null) {
                    advsBuilder_ = new RepeatedFieldBuilder<Adv, Adv.Builder, AdvOrBuilder>(
                            advs_,
                            ((bitField0_ & 0x00000001) == 0x00000001),
                            getParentForChildren(),
                            isClean());
                    advs_ = null;
                }
                return advsBuilder_;
            }
        }

        static {
            // Default instance with an empty advert list.
            defaultInstance = new CSFetchAdvListRsp(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read view of the click report: a single required string field with String and bytes
     * accessors.
     */
    public interface CSReportAdvClickReqOrBuilder extends MessageOrBuilder {
        boolean hasAdvId();

        String getAdvId();

        ByteString getAdvIdBytes();
    }

    /**
     * Protobuf type {@code galbeza.client.CSReportAdvClickReq}
     */
    public static final class CSReportAdvClickReq extends
            GeneratedMessage
            implements CSReportAdvClickReqOrBuilder {
        // Use CSReportAdvClickReq.newBuilder() to construct.
        private CSReportAdvClickReq(GeneratedMessage.Builder<?> builder) {
            // The advert id is assigned by buildPartial after this constructor runs.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private CSReportAdvClickReq(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared instance with an empty, unset id.
         */
        private static final CSReportAdvClickReq defaultInstance;

        public static CSReportAdvClickReq getDefaultInstance() {
            return defaultInstance;
        }

        public CSReportAdvClickReq getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads the click report: tag 10, field 1 length-delimited, holds the id as raw bytes;
         * every other tag is kept as unknown.
         */
        private CSReportAdvClickReq(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        case 10: {
                            // Stored as bytes and decoded only when getAdvId is first called; a
                            // repeated tag replaces the earlier value.
                            ByteString bs = input.readBytes();
                            bitField0_ |= 0x00000001;
                            advId_ = bs;
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return AdvProto.internal_static_galbeza_client_CSReportAdvClickReq_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return AdvProto.internal_static_galbeza_client_CSReportAdvClickReq_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CSReportAdvClickReq.class, Builder.class);
        }

        public static Parser<CSReportAdvClickReq> PARSER =
                new AbstractParser<CSReportAdvClickReq>() {
                    public CSReportAdvClickReq parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new CSReportAdvClickReq(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<CSReportAdvClickReq> getParserForType() {
            return PARSER;
        }

        private int bitField0_;
        public static final int ADV_ID_FIELD_NUMBER = 1;
        /**
         * String or ByteString, converted lazily by the getters below.
         */
        private Object advId_;

        /**
         * <code>required string adv_id = 1;</code>
         */
        public boolean hasAdvId() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required string adv_id = 1;</code>
         */
        public String getAdvId() {
            // Decodes on first use and caches the String only when the bytes are valid UTF-8.
            Object ref = advId_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    advId_ = s;
                }
                return s;
            }
        }

        /**
         * <code>required string adv_id = 1;</code>
         */
        public ByteString
        getAdvIdBytes() {
            // Encodes a cached String once and keeps the bytes for writing.
            Object ref = advId_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                advId_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        private void initFields() {
            advId_ = "";
        }

        private byte memoizedIsInitialized = -1;

        /**
         * The id is the only field and it is required, so a report without it fails this check and
         * parseFrom throws.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if (!hasAdvId()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Computes the size first, then writes the id when present and any unknown fields after
         * it.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeBytes(1, getAdvIdBytes());
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * An id of 5 bytes costs 1 tag byte, 1 length byte and 5 data bytes, 7 in all; the total
         * is memoized.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeBytesSize(1, getAdvIdBytes());
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static CSReportAdvClickReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CSReportAdvClickReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CSReportAdvClickReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CSReportAdvClickReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CSReportAdvClickReq parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CSReportAdvClickReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CSReportAdvClickReq parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads a length-prefixed report, returning null if the stream is already at its end.
            return PARSER.parseDelimitedFrom(input);
        }

        public static CSReportAdvClickReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static CSReportAdvClickReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CSReportAdvClickReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Empty builder; setAdvId or setAdvIdBytes must be called before build.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(CSReportAdvClickReq prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code galbeza.client.CSReportAdvClickReq}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements CSReportAdvClickReqOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AdvProto.internal_static_galbeza_client_CSReportAdvClickReq_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AdvProto.internal_static_galbeza_client_CSReportAdvClickReq_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                CSReportAdvClickReq.class, Builder.class);
            }

            // Construct using galbeza.client.AdvProto.CSReportAdvClickReq.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Restores the empty id and unsets its bit, so build fails until an id is set.
             */
            public Builder clear() {
                super.clear();
                advId_ = "";
                bitField0_ = (bitField0_ & ~0x00000001);
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return AdvProto.internal_static_galbeza_client_CSReportAdvClickReq_descriptor;
            }

            public CSReportAdvClickReq getDefaultInstanceForType() {
                return CSReportAdvClickReq.getDefaultInstance();
            }

            public CSReportAdvClickReq build() {
                CSReportAdvClickReq result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies the id in its current form and carries over the presence bit.
             */
            public CSReportAdvClickReq buildPartial() {
                CSReportAdvClickReq result = new CSReportAdvClickReq(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.advId_ = advId_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof CSReportAdvClickReq) {
                    return mergeFrom((CSReportAdvClickReq) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Takes the other report's id when it has one; unknown fields are merged too.
             */
            public Builder mergeFrom(CSReportAdvClickReq other) {
                if (other == CSReportAdvClickReq.getDefaultInstance())
                    return this;
                if (other.hasAdvId()) {
                    bitField0_ |= 0x00000001;
                    advId_ = other.advId_;
                    onChanged();
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            public final boolean isInitialized() {
                if (!hasAdvId()) {

                    return false;
                }
                return true;
            }

            /**
             * On a parse failure the partial report is merged before the exception is rethrown.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                CSReportAdvClickReq parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CSReportAdvClickReq) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private Object advId_ = "";

            /**
             * <code>required string adv_id = 1;</code>
             */
            public boolean hasAdvId() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public String getAdvId() {
                // Decodes lazily like the message getter.
                Object ref = advId_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        advId_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public ByteString
            getAdvIdBytes() {
                Object ref = advId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    advId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public Builder setAdvId(
                    String value) {
                // Null is refused so the field always holds a String or a ByteString.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                advId_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public Builder clearAdvId() {
                // Resets to "" and unsets the bit.
                bitField0_ = (bitField0_ & ~0x00000001);
                advId_ = getDefaultInstance().getAdvId();
                onChanged();
                return this;
            }

            /**
             * <code>required string adv_id = 1;</code>
             */
            public Builder setAdvIdBytes(
                    ByteString value) {
                // Stores bytes as given, without checking their UTF-8 validity.
                if (value == null) {
                    throw new NullPointerException();
                }
                bitField0_ |= 0x00000001;
                advId_ = value;
                onChanged();
                return this;
            }
        }

        static {
            // Default instance with an empty, unset id.
            defaultInstance = new CSReportAdvClickReq(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Read view of the location report: two required float fields, each with a presence test.
     */
    public interface CSReportLocationReqOrBuilder extends MessageOrBuilder {
        boolean hasX();

        float getX();

        boolean hasY();

        float getY();
    }

    /**
     * Protobuf type {@code galbeza.client.CSReportLocationReq}
     */
    public static final class CSReportLocationReq extends
            GeneratedMessage
            implements CSReportLocationReqOrBuilder {
        // Use CSReportLocationReq.newBuilder() to construct.
        private CSReportLocationReq(GeneratedMessage.Builder<?> builder) {
            // The coordinates are assigned by buildPartial after this constructor.
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        private CSReportLocationReq(boolean noInit) {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared instance with both coordinates at 0 and unset.
         */
        private static final CSReportLocationReq defaultInstance;

        public static CSReportLocationReq getDefaultInstance() {
            return defaultInstance;
        }

        public CSReportLocationReq getDefaultInstanceForType() {
            return defaultInstance;
        }

        private final UnknownFieldSet unknownFields;

        @Override
        public final UnknownFieldSet
        getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Reads the location report: both coordinates are fixed 32-bit floats, and every other tag
         * goes to the unknown fields.
         */
        private CSReportLocationReq(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            initFields();
            UnknownFieldSet.Builder unknownFields =
                    UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        default: {
                            if (!parseUnknownField(input, unknownFields,
                                    extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                        // 1 << 3 | 5 = 13, field 1 with wire type 5, fixed 32 bits; readFloat
                        // consumes exactly four bytes.
                        case 13: {
                            bitField0_ |= 0x00000001;
                            x_ = input.readFloat();
                            break;
                        }
                        // 2 << 3 | 5 = 21, the y coordinate in the same fixed four-byte form.
                        case 21: {
                            bitField0_ |= 0x00000002;
                            y_ = input.readFloat();
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(
                        e.getMessage()).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return AdvProto.internal_static_galbeza_client_CSReportLocationReq_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return AdvProto.internal_static_galbeza_client_CSReportLocationReq_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            CSReportLocationReq.class, Builder.class);
        }

        public static Parser<CSReportLocationReq> PARSER =
                new AbstractParser<CSReportLocationReq>() {
                    public CSReportLocationReq parsePartialFrom(
                            CodedInputStream input,
                            ExtensionRegistryLite extensionRegistry)
                            throws InvalidProtocolBufferException {
                        return new CSReportLocationReq(input, extensionRegistry);
                    }
                };

        @Override
        public Parser<CSReportLocationReq> getParserForType() {
            return PARSER;
        }

        /**
         * Bit 0x1 marks x present and bit 0x2 marks y present.
         */
        private int bitField0_;
        public static final int X_FIELD_NUMBER = 1;
        private float x_;

        /**
         * <code>required float x = 1;</code>
         */
        public boolean hasX() {
            return ((bitField0_ & 0x00000001) == 0x00000001);
        }

        /**
         * <code>required float x = 1;</code>
         */
        public float getX() {
            // Returns 0 when x was never set; hasX tells an unset x from a real 0.
            return x_;
        }

        public static final int Y_FIELD_NUMBER = 2;
        private float y_;

        /**
         * <code>required float y = 2;</code>
         */
        public boolean hasY() {
            return ((bitField0_ & 0x00000002) == 0x00000002);
        }

        /**
         * <code>required float y = 2;</code>
         */
        public float getY() {
            return y_;
        }

        private void initFields() {
            x_ = 0F;
            y_ = 0F;
        }

        private byte memoizedIsInitialized = -1;

        /**
         * Both coordinates are required; a report with only x fails and is rejected by parseFrom.
         */
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized != -1) {
                return isInitialized == 1;
            }

            if (!hasX()) {
                memoizedIsInitialized = 0;
                return false;
            }
            if (!hasY()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes x then y when present, each as a tag byte plus four bytes, then unknown fields.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException {
            getSerializedSize();
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                output.writeFloat(1, x_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                output.writeFloat(2, y_);
            }
            getUnknownFields().writeTo(output);
        }

        private int memoizedSerializedSize = -1;

        /**
         * A float always costs 1 tag byte plus 4 data bytes, so a report with both coordinates and
         * no unknown fields is 10 bytes, memoized after the first call.
         */
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
                size += CodedOutputStream.computeFloatSize(1, x_);
            }
            if (((bitField0_ & 0x00000002) == 0x00000002)) {
                size += CodedOutputStream.computeFloatSize(2, y_);
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSerializedSize = size;
            return size;
        }

        private static final long serialVersionUID = 0L;

        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }

        public static CSReportLocationReq parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CSReportLocationReq parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CSReportLocationReq parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static CSReportLocationReq parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static CSReportLocationReq parseFrom(InputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CSReportLocationReq parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        public static CSReportLocationReq parseDelimitedFrom(InputStream input)
                throws IOException {
            // Reads one length-prefixed location report, or returns null at the end of the stream.
            return PARSER.parseDelimitedFrom(input);
        }

        public static CSReportLocationReq parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static CSReportLocationReq parseFrom(
                CodedInputStream input)
                throws IOException {
            return PARSER.parseFrom(input);
        }

        public static CSReportLocationReq parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Empty builder; both setX and setY are needed before build succeeds.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder(CSReportLocationReq prototype) {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return newBuilder(this);
        }

        @Override
        protected Builder newBuilderForType(
                GeneratedMessage.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Protobuf type {@code galbeza.client.CSReportLocationReq}
         */
        public static final class Builder extends
                GeneratedMessage.Builder<Builder>
                implements CSReportLocationReqOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return AdvProto.internal_static_galbeza_client_CSReportLocationReq_descriptor;
            }

            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AdvProto.internal_static_galbeza_client_CSReportLocationReq_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                CSReportLocationReq.class, Builder.class);
            }

            // Construct using galbeza.client.AdvProto.CSReportLocationReq.newBuilder()
            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessage.alwaysUseFieldBuilders) {
                }
            }

            private static Builder create() {
                return new Builder();
            }

            /**
             * Zeroes both coordinates and unsets both bits, so build fails until both are set
             * again.
             */
            public Builder clear() {
                super.clear();
                x_ = 0F;
                bitField0_ = (bitField0_ & ~0x00000001);
                y_ = 0F;
                bitField0_ = (bitField0_ & ~0x00000002);
                return this;
            }

            public Builder clone() {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor
            getDescriptorForType() {
                return AdvProto.internal_static_galbeza_client_CSReportLocationReq_descriptor;
            }

            public CSReportLocationReq getDefaultInstanceForType() {
                return CSReportLocationReq.getDefaultInstance();
            }

            public CSReportLocationReq build() {
                CSReportLocationReq result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies both floats and their presence bits; buildPartial accepts a builder with only
             * one coordinate.
             */
            public CSReportLocationReq buildPartial() {
                CSReportLocationReq result = new CSReportLocationReq(this);
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
                    to_bitField0_ |= 0x00000001;
                }
                result.x_ = x_;
                if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
                    to_bitField0_ |= 0x00000002;
                }
                result.y_ = y_;
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof CSReportLocationReq) {
                    return mergeFrom((CSReportLocationReq) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Copies each coordinate the other report has set, leaving the rest untouched.
             */
            public Builder mergeFrom(CSReportLocationReq other) {
                if (other == CSReportLocationReq.getDefaultInstance())
                    return this;
                if (other.hasX()) {
                    setX(other.getX());
                }
                if (other.hasY()) {
                    setY(other.getY());
                }
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Builder check that both coordinates are present.
             */
            public final boolean isInitialized() {
                if (!hasX()) {

                    return false;
                }
                if (!hasY()) {

                    return false;
                }
                return true;
            }

            /**
             * Parses and merges; coordinates read before a failure are still merged before the
             * rethrow.
             */
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws IOException {
                CSReportLocationReq parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (CSReportLocationReq) e.getUnfinishedMessage();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            private int bitField0_;

            private float x_;

            /**
             * <code>required float x = 1;</code>
             */
            public boolean hasX() {
                return ((bitField0_ & 0x00000001) == 0x00000001);
            }

            /**
             * <code>required float x = 1;</code>
             */
            public float getX() {
                return x_;
            }

            /**
             * <code>required float x = 1;</code>
             */
            public Builder setX(float value) {
                // Any float is stored, including 0 and negative values, and the bit is set either
                // way.
                bitField0_ |= 0x00000001;
                x_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required float x = 1;</code>
             */
            public Builder clearX() {
                // Resets x to 0 and unsets it.
                bitField0_ = (bitField0_ & ~0x00000001);
                x_ = 0F;
                onChanged();
                return this;
            }

            private float y_;

            /**
             * <code>required float y = 2;</code>
             */
            public boolean hasY() {
                return ((bitField0_ & 0x00000002) == 0x00000002);
            }

            /**
             * <code>required float y = 2;</code>
             */
            public float getY() {
                return y_;
            }

            /**
             * <code>required float y = 2;</code>
             */
            public Builder setY(float value) {
                // Stores y and marks it present.
                bitField0_ |= 0x00000002;
                y_ = value;
                onChanged();
                return this;
            }

            /**
             * <code>required float y = 2;</code>
             */
            public Builder clearY() {
                // Resets y to 0 and unsets it.
                bitField0_ = (bitField0_ & ~0x00000002);
                y_ = 0F;
                onChanged();
                return this;
            }
        }

        static {
            // Default instance with both coordinates at 0 and unset.
            defaultInstance = new CSReportLocationReq(true);
            defaultInstance.initFields();
        }
    }

    /**
     * Descriptors and accessor tables for the five message types; each pair is filled once by the
     * static block below and read by the nested classes' getDescriptor and
     * internalGetFieldAccessorTable.
     */
    private static final Descriptors.Descriptor
            internal_static_galbeza_client_Adv_descriptor;
    private static GeneratedMessage.FieldAccessorTable
            internal_static_galbeza_client_Adv_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_galbeza_client_CSFetchAdvListReq_descriptor;
    private static GeneratedMessage.FieldAccessorTable
            internal_static_galbeza_client_CSFetchAdvListReq_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_galbeza_client_CSFetchAdvListRsp_descriptor;
    private static GeneratedMessage.FieldAccessorTable
            internal_static_galbeza_client_CSFetchAdvListRsp_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_galbeza_client_CSReportAdvClickReq_descriptor;
    private static GeneratedMessage.FieldAccessorTable
            internal_static_galbeza_client_CSReportAdvClickReq_fieldAccessorTable;
    private static final Descriptors.Descriptor
            internal_static_galbeza_client_CSReportLocationReq_descriptor;
    private static GeneratedMessage.FieldAccessorTable
            internal_static_galbeza_client_CSReportLocationReq_fieldAccessorTable;

    /**
     * Returns the file descriptor built by the static block; the nested enums and messages look up
     * their own descriptors from it by position.
     */
    public static Descriptors.FileDescriptor
    getDescriptor() {
        return descriptor;
    }

    /**
     * Assigned only inside the assigner callback while the static block runs.
     */
    private static Descriptors.FileDescriptor
            descriptor;

    static {
        // Serialized form of the file descriptor, split into string chunks that the runtime joins
        // back together before parsing.
        String[] descriptorData = {
                "\n\tadv.proto\022\016galbeza.client\"\376\001\n\003Adv\022\016\n\006adv" +
                        "_id\030\001 \002(\t\022\020\n\010adv_type\030\002 \002(\r\022\014\n\004desc\030\003 \002(" +
                        "\t\022\020\n\010btn_text\030\004 \002(\t\022\021\n\tmedia_url\030\005 \002(\t\022\020" +
                        "\n\010position\030\006 \002(\r\022\r\n\005state\030\007 \002(\r\022\017\n\007secti" +
                        "on\030\010 \002(\r\022\023\n\013action_type\030\t \002(\r\022\025\n\raction_" +
                        "param1\030\n \002(\t\022\025\n\raction_param2\030\013 \002(\t\022\014\n\004f" +
                        "lag\030\r \001(\r\022\020\n\010group_id\030\016 \001(\r\022\r\n\005order\030\017 \001" +
                        "(\r\"?\n\021CSFetchAdvListReq\022\027\n\017last_fetch_ti" +
                        "me\030\001 \002(\r\022\021\n\tgroup_ids\030\002 \003(\r\"6\n\021CSFetchAd" +
                        "vListRsp\022!\n\004advs\030\001 \003(\0132\023.galbeza.client.",
                "Adv\"%\n\023CSReportAdvClickReq\022\016\n\006adv_id\030\001 \002" +
                        "(\t\"+\n\023CSReportLocationReq\022\t\n\001x\030\001 \002(\002\022\t\n\001" +
                        "y\030\002 \002(\002*\260\001\n\rAdvActionType\022\"\n\036ADV_ACTION_" +
                        "OPEN_IN_APP_BROWSER\020\001\022\"\n\036ADV_ACTION_OPEN" +
                        "_SYSTEM_BROWSER\020\002\022#\n\037ADV_ACTION_OPEN_TH" +
                        "IRD_PARTY_APP\020\003\022\030\n\024ADV_ACTION_SEND_POST" +
                        "\020\004\022\030\n\024ADV_ACTION_GOTO_POST\020\005*6\n\010AdvState" +
                        "\022\024\n\020ADV_STATE_NORMAL\020\001\022\024\n\020ADV_STATE_DELE" +
                        "TE\020\002*0\n\007AdvType\022\021\n\rADV_TYPE_TEXT\020\001\022\022\n\016AD" +
                        "V_TYPE_IMAGE\020\002*!\n\007AdvFlag\022\026\n\022ADV_FLAG_CA",
                "N_SHARE\020\001B\nB\bAdvProto"
        };
        // Callback the runtime calls with the built descriptor; it stores the root, and returning
        // null means no extension registry is supplied.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
                new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
                    public ExtensionRegistry assignDescriptors(
                            Descriptors.FileDescriptor root) {
                        descriptor = root;
                        return null;
                    }
                };
        // Builds the descriptor from the chunks with an empty dependency list and calls the
        // assigner, which must happen before any lookup below.
        Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new Descriptors.FileDescriptor[]{
                        }, assigner);
        // Message type 0 is Adv; each later index selects the next message type in descriptor
        // order, so these positions must match that order.
        internal_static_galbeza_client_Adv_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // Fourteen field names in descriptor order; the accessor table uses them to find the
        // matching hasX, getX and setX methods by reflection, so each name must fit an accessor
        // defined on Adv and its builder.
        internal_static_galbeza_client_Adv_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_galbeza_client_Adv_descriptor,
                new String[]{"AdvId", "AdvType", "Desc", "BtnText", "MediaUrl", "Position", "State", "Section", "ActionType", "ActionParam1", "ActionParam2", "Flag", "GroupId", "Order",});
        // Position 1 is the fetch request, whose two names cover the required number and the
        // repeated list.
        internal_static_galbeza_client_CSFetchAdvListReq_descriptor =
                getDescriptor().getMessageTypes().get(1);
        internal_static_galbeza_client_CSFetchAdvListReq_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_galbeza_client_CSFetchAdvListReq_descriptor,
                new String[]{"LastFetchTime", "GroupIds",});
        // Position 2 is the fetch response with its single repeated advert field.
        internal_static_galbeza_client_CSFetchAdvListRsp_descriptor =
                getDescriptor().getMessageTypes().get(2);
        internal_static_galbeza_client_CSFetchAdvListRsp_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_galbeza_client_CSFetchAdvListRsp_descriptor,
                new String[]{"Advs",});
        // Position 3 is the click report with one id field.
        internal_static_galbeza_client_CSReportAdvClickReq_descriptor =
                getDescriptor().getMessageTypes().get(3);
        internal_static_galbeza_client_CSReportAdvClickReq_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_galbeza_client_CSReportAdvClickReq_descriptor,
                new String[]{"AdvId",});
        // Position 4 is the location report, the last message type, with names X and Y for its two
        // float fields.
        internal_static_galbeza_client_CSReportLocationReq_descriptor =
                getDescriptor().getMessageTypes().get(4);
        internal_static_galbeza_client_CSReportLocationReq_fieldAccessorTable = new
                GeneratedMessage.FieldAccessorTable(
                internal_static_galbeza_client_CSReportLocationReq_descriptor,
                new String[]{"X", "Y",});
    }
}
