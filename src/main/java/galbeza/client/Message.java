/*
 * Defines seven protocol buffer message types. Each is an immutable message class paired with a
 * mutable Builder, plus an OrBuilder interface that both implement. Data enters either through a
 * Builder's setters and build(), which rejects a message missing required fields, or through a
 * type's static PARSER, whose private constructor reads wire tags into fields and keeps tags it
 * does not recognise. Each class records field presence in a private bitField0_ whose bits follow
 * field order, and caches its initialization check and encoded size. The static block at the end
 * builds the file descriptor and per-type accessor tables that the reflection methods read.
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
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the seven nested message types and the descriptor state they share; nothing here is
 * instantiated, and every type reads its descriptor from the static fields declared near the end.
 */
public final class Message {

	private Message() {

	}

	/**
	 * The body is empty, so the registry passed in comes back unchanged; none of the types below
	 * declares extensions.
	 */
	public static void registerAllExtensions(ExtensionRegistry registry) {
	}

	/**
	 * Read-only view implemented by both CSCheckUserMessageRsp and its Builder, so code can read
	 * the four counts from a finished message or one still being assembled.
	 */
	public interface CSCheckUserMessageRspOrBuilder extends MessageOrBuilder {
		boolean hasFriendReqCount();

		int getFriendReqCount();

		boolean hasOtherMessageCount();

		int getOtherMessageCount();

		boolean hasChatMessageCount();

		int getChatMessageCount();

		boolean hasNotifyMessageCount();

		int getNotifyMessageCount();
	}

	/**
	 * Immutable message with four unsigned 32-bit counts as field numbers 1 to 4. isInitialized
	 * requires fields 1 and 2, while 3 and 4 may be absent. Presence of each is one bit of
	 * bitField0_, so an absent count reads as 0 and only has* tells it apart from an explicit 0.
	 */
	public static final class CSCheckUserMessageRsp extends GeneratedMessage
			implements CSCheckUserMessageRspOrBuilder {

		private static final long serialVersionUID = 0L;

		/**
		 * Used only by Builder.buildPartial, which copies the field values and presence bits into
		 * the new object after this constructor returns; the unknown fields come from the builder.
		 */
		private CSCheckUserMessageRsp(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		/**
		 * Creates the bare default instance; the flag is not read, and the static block below
		 * calls initFields on the result.
		 */
		private CSCheckUserMessageRsp(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Shared empty instance with no presence bits set. Builder.mergeFrom compares against it
		 * by identity and returns early, because it has nothing present to copy.
		 */
		private static final CSCheckUserMessageRsp defaultInstance = new CSCheckUserMessageRsp(
				true);

		static {
			defaultInstance.initFields();
		}

		public static CSCheckUserMessageRsp getDefaultInstance() {
			return defaultInstance;
		}

		public CSCheckUserMessageRsp getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Tags this type does not recognise, kept from parsing so that writeTo re-emits them after
		 * the known fields and a round trip does not lose data.
		 */
		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads tag and value pairs until the input ends. A tag is the field number shifted left
		 * three bits OR'd with the wire type, so field 1 as a varint is (1<<3)|0 = 8 and field 4
		 * is (4<<3)|0 = 32. If a tag repeats, the later value overwrites the earlier one and the
		 * presence bit stays set.
		 */
		private CSCheckUserMessageRsp(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					// readTag returns 0 once the input is exhausted, which is the normal way out
					// of this loop.
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default:
							// Any other tag is stored in the unknown-field builder;
							// parseUnknownField returns false on an end-group tag, which also ends
							// this message.
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						case 8: {
							this.bitField0_ |= 1;
							// readUInt32 yields a Java int, so wire values above 2147483647 come
							// back negative; for example 4294967295 on the wire reads as -1.
							this.friendReqCount_ = input.readUInt32();
							break;
						}
						case 16: {
							this.bitField0_ |= 2;
							this.otherMessageCount_ = input.readUInt32();
							break;
						}
						case 24: {
							this.bitField0_ |= 4;
							this.chatMessageCount_ = input.readUInt32();
							break;
						}
						case 32: {
							this.bitField0_ |= 8;
							this.notifyMessageCount_ = input.readUInt32();
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partly filled message goes along with the exception, so Builder.mergeFrom
				// can still merge the fields read before the failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				// Other I/O errors are rewrapped, so callers of the parser only ever see
				// InvalidProtocolBufferException, again carrying the partial message.
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// Runs on success and on failure alike, so the partial message attached to an
				// exception also has its unknown fields set.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		/**
		 * The descriptor lives in a static field of the outer class; reading it triggers the outer
		 * class's static block if that has not run yet.
		 */
		public static final Descriptors.Descriptor getDescriptor() {
			return Message.internal_static_galbeza_client_CSCheckUserMessageRsp_descriptor;
		}

		/**
		 * Binds the reflection table to this class and its Builder on first use; the table looks
		 * up accessors by the camel-case names passed in the static block, such as FriendReqCount.
		 */
		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Message.internal_static_galbeza_client_CSCheckUserMessageRsp_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							CSCheckUserMessageRsp.class,
							Builder.class);
		}

		/**
		 * All static parseFrom and parseDelimitedFrom overloads delegate here. parsePartialFrom
		 * builds the message without checking required fields; the AbstractParser parseFrom
		 * variants then check isInitialized and throw when field 1 or 2 was absent.
		 */
		public static Parser<CSCheckUserMessageRsp> PARSER = new AbstractParser<CSCheckUserMessageRsp>() {
			public Message.CSCheckUserMessageRsp parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Message.CSCheckUserMessageRsp(input, extensionRegistry);
			}
		};

		public Parser<CSCheckUserMessageRsp> getParserForType() {
			return PARSER;
		}

		/**
		 * Presence bits: 0x1 friendReqCount, 0x2 otherMessageCount, 0x4 chatMessageCount, 0x8
		 * notifyMessageCount. Parsing, buildPartial and nothing else set them on a message.
		 */
		private int bitField0_;
		public static final int FRIEND_REQ_COUNT_FIELD_NUMBER = 1;
		private int friendReqCount_;

		public boolean hasFriendReqCount() {
			// True even when the value read or set was 0; the bit records that the field was
			// present, not that it is nonzero.
			return (this.bitField0_ & 0x1) == 1;
		}

		public int getFriendReqCount() {
			return this.friendReqCount_;
		}

		public static final int OTHER_MESSAGE_COUNT_FIELD_NUMBER = 2;
		private int otherMessageCount_;

		public boolean hasOtherMessageCount() {
			return (this.bitField0_ & 0x2) == 2;
		}

		public int getOtherMessageCount() {
			return this.otherMessageCount_;
		}

		public static final int CHAT_MESSAGE_COUNT_FIELD_NUMBER = 3;
		private int chatMessageCount_;

		public boolean hasChatMessageCount() {
			return (this.bitField0_ & 0x4) == 4;
		}

		public int getChatMessageCount() {
			return this.chatMessageCount_;
		}

		public static final int NOTIFY_MESSAGE_COUNT_FIELD_NUMBER = 4;
		private int notifyMessageCount_;

		public boolean hasNotifyMessageCount() {
			return (this.bitField0_ & 0x8) == 8;
		}

		public int getNotifyMessageCount() {
			return this.notifyMessageCount_;
		}

		/**
		 * Resets the four values to 0 but leaves bitField0_ alone, so on a fresh instance every
		 * has* method returns false.
		 */
		private void initFields() {
			this.friendReqCount_ = 0;
			this.otherMessageCount_ = 0;
			this.chatMessageCount_ = 0;
			this.notifyMessageCount_ = 0;
		}

		/**
		 * Cache for isInitialized: -1 not computed yet, 0 a required field is missing, 1 complete.
		 * Caching holds because a built message never changes afterwards.
		 */
		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			// Only fields 1 and 2 are checked; chatMessageCount and notifyMessageCount may be
			// absent without making the message incomplete.
			if (!hasFriendReqCount()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if (!hasOtherMessageCount()) {
				this.memoizedIsInitialized = 0;
				return false;
			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes present fields in ascending field number, then the unknown fields. Example:
		 * friendReqCount=3 and otherMessageCount=0 present, the other two absent, gives the bytes
		 * 08 03 10 00.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			// Called for its side effect of filling memoizedSerializedSize; the returned value is
			// not needed here.
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeUInt32(1, this.friendReqCount_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.writeUInt32(2, this.otherMessageCount_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.writeUInt32(3, this.chatMessageCount_);
			}
			if ((this.bitField0_ & 0x8) == 8) {
				output.writeUInt32(4, this.notifyMessageCount_);
			}
			getUnknownFields().writeTo(output);
		}

		/**
		 * -1 marks the size as not computed; a real size is zero or more.
		 */
		private int memoizedSerializedSize = -1;

		/**
		 * Adds tag plus varint length for each present field, then the unknown fields. Example:
		 * friendReqCount=300 and otherMessageCount=5 give (1+2)+(1+1)=5 bytes, since 300 needs two
		 * varint bytes and field numbers up to 15 fit a one-byte tag. A negative int, treated as
		 * uint32, takes five value bytes.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeUInt32Size(1, this.friendReqCount_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += CodedOutputStream.computeUInt32Size(2,
						this.otherMessageCount_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += CodedOutputStream.computeUInt32Size(3,
						this.chatMessageCount_);
			}
			if ((this.bitField0_ & 0x8) == 8) {
				size += CodedOutputStream.computeUInt32Size(4,
						this.notifyMessageCount_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		/**
		 * Hands Java serialization over to the superclass's replacement object, so the stream
		 * carries that object rather than these private fields.
		 */
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Throws InvalidProtocolBufferException when the bytes are malformed or friendReqCount or
		 * otherMessageCount is absent.
		 */
		public static CSCheckUserMessageRsp parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSCheckUserMessageRsp parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSCheckUserMessageRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSCheckUserMessageRsp parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSCheckUserMessageRsp parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSCheckUserMessageRsp parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix and then exactly that many bytes as one message, leaving
		 * the stream positioned after it; returns null when the stream is already at its end.
		 */
		public static CSCheckUserMessageRsp parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CSCheckUserMessageRsp parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CSCheckUserMessageRsp parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSCheckUserMessageRsp parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Each call returns a new, empty builder with no presence bits set.
		 */
		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Starts from an empty builder and merges prototype into it, so every present field and
		 * the unknown fields are carried over.
		 */
		public static Builder newBuilder(CSCheckUserMessageRsp prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		/**
		 * Builder used when this message is edited as part of an enclosing builder; the parent
		 * passed in is told about changes.
		 */
		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CSCheckUserMessageRsp with its own value fields and presence
		 * bits. build() enforces the two required counts, buildPartial() does not.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder>
				implements Message.CSCheckUserMessageRspOrBuilder {

			public static final Descriptors.Descriptor getDescriptor() {
				return Message.internal_static_galbeza_client_CSCheckUserMessageRsp_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Message.internal_static_galbeza_client_CSCheckUserMessageRsp_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								CSCheckUserMessageRsp.class,
								Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * The condition has no effect; this type has no message-typed fields needing a nested
			 * builder.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Zeroes each count and clears its presence bit. -2, -3, -5 and -9 are the complements
			 * of 1, 2, 4 and 8, so each AND removes exactly one bit: 0b1111 & -2 = 0b1110.
			 */
			public Builder clear() {
				super.clear();
				this.friendReqCount_ = 0;
				this.bitField0_ &= -2;
				this.otherMessageCount_ = 0;
				this.bitField0_ &= -3;
				this.chatMessageCount_ = 0;
				this.bitField0_ &= -5;
				this.notifyMessageCount_ = 0;
				this.bitField0_ &= -9;
				return this;
			}

			/**
			 * Goes through buildPartial, so a clone can be taken even when required fields are
			 * still missing.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Message.internal_static_galbeza_client_CSCheckUserMessageRsp_descriptor;
			}

			public Message.CSCheckUserMessageRsp getDefaultInstanceForType() {
				return CSCheckUserMessageRsp.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException when friendReqCount or otherMessageCount was
			 * never set; buildPartial returns the message regardless.
			 */
			public Message.CSCheckUserMessageRsp build() {
				CSCheckUserMessageRsp result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies all four values unconditionally but only the presence bits that are set, so
			 * an absent field arrives as value 0 with has* false.
			 */
			public Message.CSCheckUserMessageRsp buildPartial() {
				CSCheckUserMessageRsp result = new CSCheckUserMessageRsp(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.friendReqCount_ = this.friendReqCount_;
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.otherMessageCount_ = this.otherMessageCount_;
				if ((from_bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.chatMessageCount_ = this.chatMessageCount_;
				if ((from_bitField0_ & 0x8) == 8) {
					to_bitField0_ |= 8;
				}
				result.notifyMessageCount_ = this.notifyMessageCount_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			/**
			 * A message of exactly this type takes the typed merge below; any other message type
			 * falls back to the descriptor-based merge in the superclass.
			 */
			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof CSCheckUserMessageRsp)) {
					return mergeFrom((CSCheckUserMessageRsp) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Overwrites each field that is present in other and leaves the rest as they were.
			 * Example: this has friendReqCount=1, other has friendReqCount=4 and
			 * chatMessageCount=2; afterwards this has 4 and 2, and its otherMessageCount is
			 * unchanged.
			 */
			public Builder mergeFrom(CSCheckUserMessageRsp other) {
				if (other == CSCheckUserMessageRsp.getDefaultInstance())
					return this;
				if (other.hasFriendReqCount()) {
					setFriendReqCount(other.getFriendReqCount());
				}
				if (other.hasOtherMessageCount()) {
					setOtherMessageCount(other.getOtherMessageCount());
				}
				if (other.hasChatMessageCount()) {
					setChatMessageCount(other.getChatMessageCount());
				}
				if (other.hasNotifyMessageCount()) {
					setNotifyMessageCount(other.getNotifyMessageCount());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Recomputed on every call since the builder can still change; same rule as the
			 * message, fields 1 and 2 must be set.
			 */
			public final boolean isInitialized() {
				if (!hasFriendReqCount()) {
					return false;
				}
				if (!hasOtherMessageCount()) {
					return false;
				}

				return true;
			}

			/**
			 * Parses a complete message and merges it in. If parsing fails, the exception's
			 * partial message is still merged in the finally block before the exception leaves, so
			 * fields read before the error stay in this builder.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				CSCheckUserMessageRsp parsedMessage = null;
				try {
					parsedMessage = CSCheckUserMessageRsp.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (CSCheckUserMessageRsp) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Presence bits in the same layout as the message's bitField0_; buildPartial copies
			 * them across one by one.
			 */
			private int bitField0_;
			private int friendReqCount_;

			public boolean hasFriendReqCount() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public int getFriendReqCount() {
				return this.friendReqCount_;
			}

			/**
			 * Any int is accepted; a negative value is written as an unsigned 32-bit varint of
			 * five bytes and reads back as the same negative int.
			 */
			public Builder setFriendReqCount(int value) {
				this.bitField0_ |= 1;
				this.friendReqCount_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0 as well as the value, so hasFriendReqCount turns false and build()
			 * fails until the count is set again.
			 */
			public Builder clearFriendReqCount() {
				this.bitField0_ &= -2;
				this.friendReqCount_ = 0;
				onChanged();
				return this;
			}

			private int otherMessageCount_;

			public boolean hasOtherMessageCount() {
				return (this.bitField0_ & 0x2) == 2;
			}

			public int getOtherMessageCount() {
				return this.otherMessageCount_;
			}

			/**
			 * Sets bit 0x2; this is the second of the two counts build() requires.
			 */
			public Builder setOtherMessageCount(int value) {
				this.bitField0_ |= 2;
				this.otherMessageCount_ = value;
				onChanged();
				return this;
			}

			public Builder clearOtherMessageCount() {
				this.bitField0_ &= -3;
				this.otherMessageCount_ = 0;
				onChanged();
				return this;
			}

			private int chatMessageCount_;

			public boolean hasChatMessageCount() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public int getChatMessageCount() {
				return this.chatMessageCount_;
			}

			/**
			 * Optional field; setting it only adds bit 0x4 and has no effect on whether build()
			 * succeeds.
			 */
			public Builder setChatMessageCount(int value) {
				this.bitField0_ |= 4;
				this.chatMessageCount_ = value;
				onChanged();
				return this;
			}

			public Builder clearChatMessageCount() {
				this.bitField0_ &= -5;
				this.chatMessageCount_ = 0;
				onChanged();
				return this;
			}

			private int notifyMessageCount_;

			public boolean hasNotifyMessageCount() {
				return (this.bitField0_ & 0x8) == 8;
			}

			public int getNotifyMessageCount() {
				return this.notifyMessageCount_;
			}

			public Builder setNotifyMessageCount(int value) {
				this.bitField0_ |= 8;
				this.notifyMessageCount_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clearing an optional count removes bit 0x8, so writeTo omits field 4 entirely
			 * instead of writing a 0.
			 */
			public Builder clearNotifyMessageCount() {
				this.bitField0_ &= -9;
				this.notifyMessageCount_ = 0;
				onChanged();
				return this;
			}
		}
	}

	/**
	 * Read access to the single lastFetchTime value, implemented by the message and by its
	 * Builder.
	 */
	public interface CSCheckUserMessageReqOrBuilder extends MessageOrBuilder {
		boolean hasLastFetchTime();

		int getLastFetchTime();
	}

	/**
	 * Immutable message with one required unsigned 32-bit field, lastFetchTime, as field number 1;
	 * bit 0x1 of bitField0_ records whether it was present.
	 */
	public static final class CSCheckUserMessageReq extends GeneratedMessage
			implements CSCheckUserMessageReqOrBuilder {

		private static final long serialVersionUID = 0L;

		/**
		 * Used by Builder.buildPartial, which copies lastFetchTime_ and its presence bit in
		 * afterwards.
		 */
		private CSCheckUserMessageReq(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CSCheckUserMessageReq(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Default instance with lastFetchTime absent; it fails isInitialized, so it is never what
		 * build() returns.
		 */
		private static final CSCheckUserMessageReq defaultInstance = new CSCheckUserMessageReq(
				true);

		static {
			defaultInstance.initFields();
		}

		public static CSCheckUserMessageReq getDefaultInstance() {
			return defaultInstance;
		}

		public CSCheckUserMessageReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Recognises only tag 8, which is field 1 as a varint; everything else goes to the unknown
		 * fields. Tag 8 is the last case in the switch, so running off its end leaves the switch
		 * just as a break would.
		 */
		private CSCheckUserMessageReq(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default:
							// Any tag other than 0 and 8 is kept as an unknown field, so data with
							// extra fields still parses here.
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						case 8: {
							this.bitField0_ |= 1;
							// If tag 8 appears twice, the second value replaces the first.
							this.lastFetchTime_ = input.readUInt32();
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// Attaches the partial message, with lastFetchTime set if its tag was read before
				// the failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// Finalises the unknown fields even when an exception is already on its way out.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Message.internal_static_galbeza_client_CSCheckUserMessageReq_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Message.internal_static_galbeza_client_CSCheckUserMessageReq_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							CSCheckUserMessageReq.class,
							Builder.class);
		}

		/**
		 * The static parseFrom overloads run this and then reject a result that lacks
		 * lastFetchTime.
		 */
		public static Parser<CSCheckUserMessageReq> PARSER = new AbstractParser<CSCheckUserMessageReq>() {
			public Message.CSCheckUserMessageReq parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Message.CSCheckUserMessageReq(input, extensionRegistry);
			}
		};

		public Parser<CSCheckUserMessageReq> getParserForType() {
			return PARSER;
		}

		/**
		 * Single presence bit 0x1 for lastFetchTime; the higher bits are unused.
		 */
		private int bitField0_;
		public static final int LAST_FETCH_TIME_FIELD_NUMBER = 1;
		private int lastFetchTime_;

		public boolean hasLastFetchTime() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public int getLastFetchTime() {
			return this.lastFetchTime_;
		}

		/**
		 * lastFetchTime_ starts at 0 without its presence bit.
		 */
		private void initFields() {
			this.lastFetchTime_ = 0;
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Complete only when lastFetchTime was present, even if its value is 0; the outcome is
		 * cached in memoizedIsInitialized.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			if (!hasLastFetchTime()) {
				this.memoizedIsInitialized = 0;
				return false;
			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Example: lastFetchTime=1 present encodes as 08 01. With the bit clear nothing is written
		 * for field 1, not even a 0.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeUInt32(1, this.lastFetchTime_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * With the field present, size is one tag byte plus 1 to 5 varint bytes: 127 takes 1, 128
		 * takes 2. An absent field with no unknown fields gives size 0.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeUInt32Size(1, this.lastFetchTime_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Throws when the bytes are malformed or field 1 is absent.
		 */
		public static CSCheckUserMessageReq parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSCheckUserMessageReq parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSCheckUserMessageReq parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSCheckUserMessageReq parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSCheckUserMessageReq parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSCheckUserMessageReq parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads one length-prefixed message; returns null at end of stream.
		 */
		public static CSCheckUserMessageReq parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CSCheckUserMessageReq parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CSCheckUserMessageReq parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSCheckUserMessageReq parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Copies lastFetchTime and the unknown fields from prototype into a new builder.
		 */
		public static Builder newBuilder(CSCheckUserMessageReq prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CSCheckUserMessageReq; build() requires lastFetchTime to have
		 * been set.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder>
				implements Message.CSCheckUserMessageReqOrBuilder {

			public static final Descriptors.Descriptor getDescriptor() {
				return Message.internal_static_galbeza_client_CSCheckUserMessageReq_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Message.internal_static_galbeza_client_CSCheckUserMessageReq_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								CSCheckUserMessageReq.class,
								Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * No effect; the single field is a plain int.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * -2 is ~1, so the AND removes only the lastFetchTime presence bit.
			 */
			public Builder clear() {
				super.clear();
				this.lastFetchTime_ = 0;
				this.bitField0_ &= -2;
				return this;
			}

			/**
			 * Copies through buildPartial, so it works with lastFetchTime unset.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Message.internal_static_galbeza_client_CSCheckUserMessageReq_descriptor;
			}

			public Message.CSCheckUserMessageReq getDefaultInstanceForType() {
				return CSCheckUserMessageReq.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException if setLastFetchTime was never called and
			 * nothing merged one in.
			 */
			public Message.CSCheckUserMessageReq build() {
				CSCheckUserMessageReq result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * The value is copied even when absent; only the presence bit decides whether it
			 * counts as set.
			 */
			public Message.CSCheckUserMessageReq buildPartial() {
				CSCheckUserMessageReq result = new CSCheckUserMessageReq(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.lastFetchTime_ = this.lastFetchTime_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof CSCheckUserMessageReq)) {
					return mergeFrom((CSCheckUserMessageReq) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Takes other's lastFetchTime only when present there, then appends its unknown
			 * fields.
			 */
			public Builder mergeFrom(CSCheckUserMessageReq other) {
				if (other == CSCheckUserMessageReq.getDefaultInstance())
					return this;
				if (other.hasLastFetchTime()) {
					setLastFetchTime(other.getLastFetchTime());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Builder-side check, recomputed on each call: true only when bit 0x1 is set.
			 */
			public final boolean isInitialized() {
				if (!hasLastFetchTime()) {
					return false;
				}

				return true;
			}

			/**
			 * Merges whatever was parsed before any failure and then rethrows.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				CSCheckUserMessageReq parsedMessage = null;
				try {
					parsedMessage = CSCheckUserMessageReq.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (CSCheckUserMessageReq) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Presence bit 0x1 for lastFetchTime in this builder.
			 */
			private int bitField0_;
			private int lastFetchTime_;

			public boolean hasLastFetchTime() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public int getLastFetchTime() {
				return this.lastFetchTime_;
			}

			/**
			 * Any int is stored; negative values go out as five-byte unsigned varints.
			 */
			public Builder setLastFetchTime(int value) {
				this.bitField0_ |= 1;
				this.lastFetchTime_ = value;
				onChanged();
				return this;
			}

			/**
			 * After this, build() fails until a value is set again.
			 */
			public Builder clearLastFetchTime() {
				this.bitField0_ &= -2;
				this.lastFetchTime_ = 0;
				onChanged();
				return this;
			}
		}
	}

	/**
	 * Read access to the single sender value, implemented by the message and by its Builder.
	 */
	public interface CSReportMessageReadReqOrBuilder extends MessageOrBuilder {
		boolean hasSender();

		int getSender();
	}

	/**
	 * Immutable message with one required unsigned 32-bit field, sender, as field number 1,
	 * tracked by bit 0x1 of bitField0_.
	 */
	public static final class CSReportMessageReadReq extends GeneratedMessage
			implements CSReportMessageReadReqOrBuilder {

		private static final long serialVersionUID = 0L;

		/**
		 * Used by Builder.buildPartial, which then fills sender_ and its presence bit.
		 */
		private CSReportMessageReadReq(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CSReportMessageReadReq(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Default instance with sender absent; Builder.mergeFrom skips it by identity.
		 */
		private static final CSReportMessageReadReq defaultInstance = new CSReportMessageReadReq(
				true);

		static {
			defaultInstance.initFields();
		}

		public static CSReportMessageReadReq getDefaultInstance() {
			return defaultInstance;
		}

		public CSReportMessageReadReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Recognises only tag 8 (field 1, varint) and keeps the rest as unknown fields; the last
		 * case needs no break because the switch ends right after it.
		 */
		private CSReportMessageReadReq(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default:
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						case 8: {
							this.bitField0_ |= 1;
							// A repeated tag 8 leaves the last value read.
							this.sender_ = input.readUInt32();
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// Hands back the partial message so a builder can keep what was read.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// Runs even on failure, leaving the partial message's unknown fields set.
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Message.internal_static_galbeza_client_CSReportMessageReadReq_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Message.internal_static_galbeza_client_CSReportMessageReadReq_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							CSReportMessageReadReq.class,
							Builder.class);
		}

		/**
		 * The static parse helpers delegate here and then require sender to be present.
		 */
		public static Parser<CSReportMessageReadReq> PARSER = new AbstractParser<CSReportMessageReadReq>() {
			public Message.CSReportMessageReadReq parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Message.CSReportMessageReadReq(input, extensionRegistry);
			}
		};

		public Parser<CSReportMessageReadReq> getParserForType() {
			return PARSER;
		}

		/**
		 * Single presence bit 0x1 for sender.
		 */
		private int bitField0_;
		public static final int SENDER_FIELD_NUMBER = 1;
		private int sender_;

		public boolean hasSender() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public int getSender() {
			return this.sender_;
		}

		/**
		 * sender_ starts at 0 with its bit clear, so hasSender is false on the default instance.
		 */
		private void initFields() {
			this.sender_ = 0;
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Complete only when sender was present; cached after the first call.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			if (!hasSender()) {
				this.memoizedIsInitialized = 0;
				return false;
			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Example: sender=42 present writes 08 2A; an absent sender writes nothing for field 1.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeUInt32(1, this.sender_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Example: sender=42 gives 1 tag byte + 1 value byte = 2 bytes, plus any unknown fields.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeUInt32Size(1, this.sender_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Rejects malformed input and input without sender.
		 */
		public static CSReportMessageReadReq parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSReportMessageReadReq parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSReportMessageReadReq parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSReportMessageReadReq parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSReportMessageReadReq parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSReportMessageReadReq parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix, then one message of that many bytes; null at end of
		 * stream.
		 */
		public static CSReportMessageReadReq parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CSReportMessageReadReq parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CSReportMessageReadReq parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSReportMessageReadReq parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * New builder seeded with prototype's sender, if present, and its unknown fields.
		 */
		public static Builder newBuilder(CSReportMessageReadReq prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CSReportMessageReadReq; build() requires sender to be set.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder>
				implements Message.CSReportMessageReadReqOrBuilder {

			public static final Descriptors.Descriptor getDescriptor() {
				return Message.internal_static_galbeza_client_CSReportMessageReadReq_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Message.internal_static_galbeza_client_CSReportMessageReadReq_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								CSReportMessageReadReq.class,
								Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * No effect; sender is a plain int.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Resets sender to 0 and removes bit 0x1 via the mask -2.
			 */
			public Builder clear() {
				super.clear();
				this.sender_ = 0;
				this.bitField0_ &= -2;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Message.internal_static_galbeza_client_CSReportMessageReadReq_descriptor;
			}

			public Message.CSReportMessageReadReq getDefaultInstanceForType() {
				return CSReportMessageReadReq.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException when sender was never set.
			 */
			public Message.CSReportMessageReadReq build() {
				CSReportMessageReadReq result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies sender_ unconditionally; the copied bit decides whether it counts as present.
			 */
			public Message.CSReportMessageReadReq buildPartial() {
				CSReportMessageReadReq result = new CSReportMessageReadReq(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.sender_ = this.sender_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof CSReportMessageReadReq)) {
					return mergeFrom((CSReportMessageReadReq) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Copies sender only when other has it present, then appends other's unknown fields.
			 */
			public Builder mergeFrom(CSReportMessageReadReq other) {
				if (other == CSReportMessageReadReq.getDefaultInstance())
					return this;
				if (other.hasSender()) {
					setSender(other.getSender());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Recomputed on each call since the builder may still change.
			 */
			public final boolean isInitialized() {
				if (!hasSender()) {
					return false;
				}

				return true;
			}

			/**
			 * On parse failure the partial message is merged in before the exception is rethrown.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				CSReportMessageReadReq parsedMessage = null;
				try {
					parsedMessage = CSReportMessageReadReq.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (CSReportMessageReadReq) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Presence bit 0x1 for sender in this builder.
			 */
			private int bitField0_;
			private int sender_;

			public boolean hasSender() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public int getSender() {
				return this.sender_;
			}

			/**
			 * Marks sender present and stores any int, including 0 and negatives.
			 */
			public Builder setSender(int value) {
				this.bitField0_ |= 1;
				this.sender_ = value;
				onChanged();
				return this;
			}

			/**
			 * Leaves hasSender false, so build() fails until sender is set again.
			 */
			public Builder clearSender() {
				this.bitField0_ &= -2;
				this.sender_ = 0;
				onChanged();
				return this;
			}
		}
	}

	/**
	 * List and indexed access to three repeated message fields. The OrBuilder variants let a
	 * Builder in field-builder mode return live nested builders instead of finished messages.
	 */
	public interface CSFetchUserMessageRspOrBuilder extends MessageOrBuilder {
		List<CsCommon.UserMessage> getMessagesList();

		CsCommon.UserMessage getMessages(int paramInt);

		int getMessagesCount();

		List<? extends CsCommon.UserMessageOrBuilder> getMessagesOrBuilderList();

		CsCommon.UserMessageOrBuilder getMessagesOrBuilder(int paramInt);

		List<CsCommon.UserInfo> getUserInfoList();

		CsCommon.UserInfo getUserInfo(int paramInt);

		int getUserInfoCount();

		List<? extends CsCommon.UserInfoOrBuilder> getUserInfoOrBuilderList();

		CsCommon.UserInfoOrBuilder getUserInfoOrBuilder(int paramInt);

		List<CsCommon.Domain> getUserDomainsList();

		CsCommon.Domain getUserDomains(int paramInt);

		int getUserDomainsCount();

		List<? extends CsCommon.DomainOrBuilder> getUserDomainsOrBuilderList();

		CsCommon.DomainOrBuilder getUserDomainsOrBuilder(int paramInt);
	}

	/**
	 * Immutable message holding three repeated lists: UserMessage elements as field 1, UserInfo as
	 * field 2 and Domain as field 3. No field is required, but isInitialized checks every element.
	 */
	public static final class CSFetchUserMessageRsp extends GeneratedMessage
			implements CSFetchUserMessageRspOrBuilder {

		private static final long serialVersionUID = 0L;

		/**
		 * buildPartial fills the three list fields after this constructor returns.
		 */
		private CSFetchUserMessageRsp(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CSFetchUserMessageRsp(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Default instance with three empty lists; Builder.mergeFrom skips it by identity.
		 */
		private static final CSFetchUserMessageRsp defaultInstance = new CSFetchUserMessageRsp(
				true);

		static {
			defaultInstance.initFields();
		}

		public static CSFetchUserMessageRsp getDefaultInstance() {
			return defaultInstance;
		}

		public CSFetchUserMessageRsp getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Each list starts as the shared empty list from initFields and is swapped for a fresh
		 * ArrayList on its first element. mutable_bitField0_ records which lists were swapped, so
		 * the finally block wraps only those as unmodifiable.
		 */
		private CSFetchUserMessageRsp(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			// Local bits: 0x1 messages_, 0x2 userInfo_, 0x4 userDomains_ has been replaced by an
			// ArrayList during this parse.
			int mutable_bitField0_ = 0;
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default:
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						// Tag 10 is field 1 with wire type 2, length-delimited, so each element is
						// a nested message read with UserMessage's parser; every occurrence
						// appends one element, keeping wire order.
						case 10:
							if ((mutable_bitField0_ & 0x1) != 1) {
								this.messages_ = new ArrayList();
								mutable_bitField0_ |= 1;
							}
							this.messages_.add(input.readMessage(
									CsCommon.UserMessage.PARSER,
									extensionRegistry));
							break;
						// Tag 18 is (2<<3)|2: one UserInfo element per occurrence, appended in
						// order.
						case 18:
							if ((mutable_bitField0_ & 0x2) != 2) {
								this.userInfo_ = new ArrayList();
								mutable_bitField0_ |= 2;
							}
							this.userInfo_.add(input.readMessage(
									CsCommon.UserInfo.PARSER,
									extensionRegistry));
							break;
						// Tag 26 is (3<<3)|2: one Domain element per occurrence. Being the last
						// case, it leaves the switch on reaching its end.
						case 26:
							if ((mutable_bitField0_ & 0x4) != 4) {
								this.userDomains_ = new ArrayList();
								mutable_bitField0_ |= 4;
							}
							this.userDomains_.add(input.readMessage(
									CsCommon.Domain.PARSER, extensionRegistry));
					}
				}
			} catch (InvalidProtocolBufferException e) {
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// Runs after a failure too, so the partial message attached to the exception also
				// exposes only unmodifiable lists.
				if ((mutable_bitField0_ & 0x1) == 1) {
					this.messages_ = Collections
							.unmodifiableList(this.messages_);
				}
				if ((mutable_bitField0_ & 0x2) == 2) {
					this.userInfo_ = Collections.unmodifiableList(this.userInfo_);
				}
				if ((mutable_bitField0_ & 0x4) == 4) {
					this.userDomains_ = Collections
							.unmodifiableList(this.userDomains_);
				}
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Message.internal_static_galbeza_client_CSFetchUserMessageRsp_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Message.internal_static_galbeza_client_CSFetchUserMessageRsp_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							CSFetchUserMessageRsp.class,
							Builder.class);
		}

		public static Parser<CSFetchUserMessageRsp> PARSER = new AbstractParser<CSFetchUserMessageRsp>() {
			public Message.CSFetchUserMessageRsp parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Message.CSFetchUserMessageRsp(input, extensionRegistry);
			}
		};

		public Parser<CSFetchUserMessageRsp> getParserForType() {
			return PARSER;
		}

		public static final int MESSAGES_FIELD_NUMBER = 1;
		private List<CsCommon.UserMessage> messages_;

		/**
		 * Returns the stored list itself; after parsing, initFields or buildPartial it is an
		 * unmodifiable or empty list, so callers cannot change the message through it.
		 */
		public List<CsCommon.UserMessage> getMessagesList() {
			return this.messages_;
		}

		public List<? extends CsCommon.UserMessageOrBuilder> getMessagesOrBuilderList() {
			return this.messages_;
		}

		/**
		 * 0 when field 1 never appeared; the list is never null on a message.
		 */
		public int getMessagesCount() {
			return this.messages_.size();
		}

		/**
		 * Throws IndexOutOfBoundsException for an index outside 0 to getMessagesCount()-1.
		 */
		public CsCommon.UserMessage getMessages(int index) {
			return (CsCommon.UserMessage) this.messages_.get(index);
		}

		public CsCommon.UserMessageOrBuilder getMessagesOrBuilder(int index) {
			return (CsCommon.UserMessageOrBuilder) this.messages_.get(index);
		}

		public static final int USER_INFO_FIELD_NUMBER = 2;
		private List<CsCommon.UserInfo> userInfo_;

		public List<CsCommon.UserInfo> getUserInfoList() {
			return this.userInfo_;
		}

		public List<? extends CsCommon.UserInfoOrBuilder> getUserInfoOrBuilderList() {
			return this.userInfo_;
		}

		public int getUserInfoCount() {
			return this.userInfo_.size();
		}

		/**
		 * Same bounds rule as getMessages, on the field 2 list.
		 */
		public CsCommon.UserInfo getUserInfo(int index) {
			return (CsCommon.UserInfo) this.userInfo_.get(index);
		}

		public CsCommon.UserInfoOrBuilder getUserInfoOrBuilder(int index) {
			return (CsCommon.UserInfoOrBuilder) this.userInfo_.get(index);
		}

		public static final int USER_DOMAINS_FIELD_NUMBER = 3;
		private List<CsCommon.Domain> userDomains_;

		public List<CsCommon.Domain> getUserDomainsList() {
			return this.userDomains_;
		}

		public List<? extends CsCommon.DomainOrBuilder> getUserDomainsOrBuilderList() {
			return this.userDomains_;
		}

		public int getUserDomainsCount() {
			return this.userDomains_.size();
		}

		/**
		 * Same bounds rule, on the field 3 list.
		 */
		public CsCommon.Domain getUserDomains(int index) {
			return (CsCommon.Domain) this.userDomains_.get(index);
		}

		public CsCommon.DomainOrBuilder getUserDomainsOrBuilder(int index) {
			return (CsCommon.DomainOrBuilder) this.userDomains_.get(index);
		}

		/**
		 * All three lists start as the shared immutable empty list, so counts are 0 and nothing is
		 * allocated for fields that never appear.
		 */
		private void initFields() {
			this.messages_ = Collections.emptyList();
			this.userInfo_ = Collections.emptyList();
			this.userDomains_ = Collections.emptyList();
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Delegates to every element: one UserMessage, UserInfo or Domain that is incomplete makes
		 * this whole message incomplete. Empty lists pass, so the default instance is complete.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			for (int i = 0; i < getMessagesCount(); i++) {
				if (!getMessages(i).isInitialized()) {
					this.memoizedIsInitialized = 0;
					return false;
				}

			}

			for (int i = 0; i < getUserInfoCount(); i++) {
				if (!getUserInfo(i).isInitialized()) {
					this.memoizedIsInitialized = 0;
					return false;
				}

			}

			for (int i = 0; i < getUserDomainsCount(); i++) {
				if (!getUserDomains(i).isInitialized()) {
					this.memoizedIsInitialized = 0;
					return false;
				}

			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes all field 1 elements, then all field 2, then all field 3, each as its own tagged,
		 * length-prefixed record, so each list keeps its order on reading.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			for (int i = 0; i < this.messages_.size(); i++) {
				output.writeMessage(1, this.messages_.get(i));
			}
			for (int i = 0; i < this.userInfo_.size(); i++) {
				output.writeMessage(2, this.userInfo_.get(i));
			}
			for (int i = 0; i < this.userDomains_.size(); i++) {
				output.writeMessage(3, this.userDomains_.get(i));
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Per element: one tag byte, the varint of the element's size, then the element's bytes.
		 * Example: two UserMessage elements of 20 and 130 bytes cost (1+1+20)+(1+2+130)=155 bytes.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			for (int i = 0; i < this.messages_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(1,
						this.messages_.get(i));
			}
			for (int i = 0; i < this.userInfo_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(2,
						this.userInfo_.get(i));
			}
			for (int i = 0; i < this.userDomains_.size(); i++) {
				size += CodedOutputStream.computeMessageSize(3,
						this.userDomains_.get(i));
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		public static CSFetchUserMessageRsp parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSFetchUserMessageRsp parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSFetchUserMessageRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSFetchUserMessageRsp parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSFetchUserMessageRsp parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSFetchUserMessageRsp parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static CSFetchUserMessageRsp parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CSFetchUserMessageRsp parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		/**
		 * Same as the other overloads: the parser rejects a result whose elements are incomplete.
		 */
		public static CSFetchUserMessageRsp parseFrom(CodedInputStream input)
				throws IOException {
			return (CSFetchUserMessageRsp) PARSER.parseFrom(input);
		}

		public static CSFetchUserMessageRsp parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return (CSFetchUserMessageRsp) PARSER.parseFrom(input,
					extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * Seeds a new builder with prototype's three lists, which it shares until the first edit.
		 */
		public static Builder newBuilder(CSFetchUserMessageRsp prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Each repeated field has two storage modes: a plain list while the matching *Builder_ is
		 * null, or a RepeatedFieldBuilder once any nested-builder accessor is called. After the
		 * switch the plain list field is set to null and every accessor goes through the field
		 * builder.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder>
				implements Message.CSFetchUserMessageRspOrBuilder {

			public static final Descriptors.Descriptor getDescriptor() {
				return Message.internal_static_galbeza_client_CSFetchUserMessageRsp_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Message.internal_static_galbeza_client_CSFetchUserMessageRsp_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								CSFetchUserMessageRsp.class,
								Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * When the library's alwaysUseFieldBuilders flag is on, puts all three fields in
			 * field-builder mode at once; otherwise they stay plain lists until a nested builder
			 * is requested.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
					getMessagesFieldBuilder();
					getUserInfoFieldBuilder();
					getUserDomainsFieldBuilder();
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * In list mode each field drops back to the shared empty list and clears its ownership
			 * bit; in field-builder mode the field builder is emptied but kept.
			 */
			public Builder clear() {
				super.clear();
				if (this.messagesBuilder_ == null) {
					this.messages_ = Collections.emptyList();
					this.bitField0_ &= -2;
				} else {
					this.messagesBuilder_.clear();
				}
				if (this.userInfoBuilder_ == null) {
					this.userInfo_ = Collections.emptyList();
					this.bitField0_ &= -3;
				} else {
					this.userInfoBuilder_.clear();
				}
				if (this.userDomainsBuilder_ == null) {
					this.userDomains_ = Collections.emptyList();
					this.bitField0_ &= -5;
				} else {
					this.userDomainsBuilder_.clear();
				}
				return this;
			}

			/**
			 * Clones by building partially and merging into a new builder, which then shares the
			 * built lists until it is edited.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Message.internal_static_galbeza_client_CSFetchUserMessageRsp_descriptor;
			}

			public Message.CSFetchUserMessageRsp getDefaultInstanceForType() {
				return CSFetchUserMessageRsp.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException when any element of the three lists is
			 * incomplete.
			 */
			public Message.CSFetchUserMessageRsp build() {
				CSFetchUserMessageRsp result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * In list mode the builder's own list is wrapped unmodifiable and handed to the
			 * result, and the ownership bit is cleared. The next edit in this builder then copies
			 * the list instead of changing the built message.
			 */
			public Message.CSFetchUserMessageRsp buildPartial() {
				CSFetchUserMessageRsp result = new CSFetchUserMessageRsp(this);

				if (this.messagesBuilder_ == null) {
					if ((this.bitField0_ & 0x1) == 1) {
						this.messages_ = Collections
								.unmodifiableList(this.messages_);
						this.bitField0_ &= -2;
					}
					result.messages_ = this.messages_;
				} else {
					// In field-builder mode the list comes from building the current element
					// builders.
					result.messages_ = this.messagesBuilder_.build();
				}

				if (this.userInfoBuilder_ == null) {
					if ((this.bitField0_ & 0x2) == 2) {
						this.userInfo_ = Collections
								.unmodifiableList(this.userInfo_);
						this.bitField0_ &= -3;
					}
					result.userInfo_ = this.userInfo_;
				} else {
					result.userInfo_ = this.userInfoBuilder_.build();
				}

				if (this.userDomainsBuilder_ == null) {
					if ((this.bitField0_ & 0x4) == 4) {
						this.userDomains_ = Collections
								.unmodifiableList(this.userDomains_);
						this.bitField0_ &= -5;
					}
					result.userDomains_ = this.userDomains_;
				} else {
					result.userDomains_ = this.userDomainsBuilder_.build();
				}
				onBuilt();
				return result;
			}

			/**
			 * Typed merge for this exact type, descriptor-based merge in the superclass for any
			 * other.
			 */
			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof CSFetchUserMessageRsp)) {
					return mergeFrom((CSFetchUserMessageRsp) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Appends other's elements to each list. When this builder's list is empty it takes
			 * other's list object itself and clears the ownership bit, so no copy is made until
			 * this builder is edited. Example: this holds 2 messages, other holds 3, afterwards
			 * this holds 5 in that order.
			 */
			public Builder mergeFrom(CSFetchUserMessageRsp other) {
				if (other == CSFetchUserMessageRsp.getDefaultInstance())
					return this;
				if (this.messagesBuilder_ == null) {
					if (!other.messages_.isEmpty()) {
						if (this.messages_.isEmpty()) {
							this.messages_ = other.messages_;
							this.bitField0_ &= -2;
						} else {
							ensureMessagesIsMutable();
							this.messages_.addAll(other.messages_);
						}
						onChanged();
					}
				} else if (!other.messages_.isEmpty()) {
					// An empty field builder is dropped and replaced by other's list; a field
					// builder is recreated only under alwaysUseFieldBuilders, the same rule a
					// fresh builder follows.
					if (this.messagesBuilder_.isEmpty()) {
						this.messagesBuilder_.dispose();
						this.messagesBuilder_ = null;
						this.messages_ = other.messages_;
						this.bitField0_ &= -2;
						this.messagesBuilder_ = (GeneratedMessage.alwaysUseFieldBuilders ? getMessagesFieldBuilder()
								: null);
					} else {
						this.messagesBuilder_.addAllMessages(other.messages_);
					}
				}

				if (this.userInfoBuilder_ == null) {
					if (!other.userInfo_.isEmpty()) {
						if (this.userInfo_.isEmpty()) {
							this.userInfo_ = other.userInfo_;
							this.bitField0_ &= -3;
						} else {
							ensureUserInfoIsMutable();
							this.userInfo_.addAll(other.userInfo_);
						}
						onChanged();
					}
				} else if (!other.userInfo_.isEmpty()) {
					// Same adoption rule for the UserInfo list, using ownership bit 0x2 and mask
					// -3.
					if (this.userInfoBuilder_.isEmpty()) {
						this.userInfoBuilder_.dispose();
						this.userInfoBuilder_ = null;
						this.userInfo_ = other.userInfo_;
						this.bitField0_ &= -3;
						this.userInfoBuilder_ = (GeneratedMessage.alwaysUseFieldBuilders ? getUserInfoFieldBuilder()
								: null);
					} else {
						this.userInfoBuilder_.addAllMessages(other.userInfo_);
					}
				}

				if (this.userDomainsBuilder_ == null) {
					if (!other.userDomains_.isEmpty()) {
						if (this.userDomains_.isEmpty()) {
							this.userDomains_ = other.userDomains_;
							this.bitField0_ &= -5;
						} else {
							ensureUserDomainsIsMutable();
							this.userDomains_.addAll(other.userDomains_);
						}
						onChanged();
					}
				} else if (!other.userDomains_.isEmpty()) {
					// Same adoption rule for the Domain list, using ownership bit 0x4 and mask -5.
					if (this.userDomainsBuilder_.isEmpty()) {
						this.userDomainsBuilder_.dispose();
						this.userDomainsBuilder_ = null;
						this.userDomains_ = other.userDomains_;
						this.bitField0_ &= -5;
						this.userDomainsBuilder_ = (GeneratedMessage.alwaysUseFieldBuilders ? getUserDomainsFieldBuilder()
								: null);
					} else {
						this.userDomainsBuilder_.addAllMessages(other.userDomains_);
					}
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Checks every element in whichever mode each field is in; recomputed on each call.
			 */
			public final boolean isInitialized() {
				for (int i = 0; i < getMessagesCount(); i++) {
					if (!getMessages(i).isInitialized()) {
						return false;
					}
				}

				for (int i = 0; i < getUserInfoCount(); i++) {
					if (!getUserInfo(i).isInitialized()) {
						return false;
					}
				}

				for (int i = 0; i < getUserDomainsCount(); i++) {
					if (!getUserDomains(i).isInitialized()) {
						return false;
					}
				}

				return true;
			}

			/**
			 * Parses a message and appends its elements; on failure the partial message's elements
			 * are still appended before the exception is rethrown.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				CSFetchUserMessageRsp parsedMessage = null;
				try {
					parsedMessage = CSFetchUserMessageRsp.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (CSFetchUserMessageRsp) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Ownership bits, not presence: 0x1 means messages_ is a private ArrayList this
			 * builder may edit in place, and 0x2 and 0x4 mean the same for userInfo_ and
			 * userDomains_. A clear bit means the list may be shared with a built or merged
			 * message and must be copied first.
			 */
			private int bitField0_;
			private List<CsCommon.UserMessage> messages_ = Collections
					.emptyList();

			/**
			 * Copy-on-write step called before every in-place edit in list mode; a list already
			 * owned is not copied again.
			 */
			private void ensureMessagesIsMutable() {
				if ((this.bitField0_ & 0x1) != 1) {
					this.messages_ = new ArrayList(this.messages_);
					this.bitField0_ |= 1;
				}
			}

			/**
			 * Null while the field is in list mode; created by getMessagesFieldBuilder and nulled
			 * again only by mergeFrom's adoption path.
			 */
			private RepeatedFieldBuilder<CsCommon.UserMessage, CsCommon.UserMessage.Builder, CsCommon.UserMessageOrBuilder> messagesBuilder_;

			/**
			 * In list mode returns a read-only wrapper around the current list object rather than
			 * a copy.
			 */
			public List<CsCommon.UserMessage> getMessagesList() {
				if (this.messagesBuilder_ == null) {
					return Collections.unmodifiableList(this.messages_);
				}
				return this.messagesBuilder_.getMessageList();
			}

			public int getMessagesCount() {
				if (this.messagesBuilder_ == null) {
					return this.messages_.size();
				}
				return this.messagesBuilder_.getCount();
			}

			public CsCommon.UserMessage getMessages(int index) {
				if (this.messagesBuilder_ == null) {
					return (CsCommon.UserMessage) this.messages_.get(index);
				}
				return (CsCommon.UserMessage) this.messagesBuilder_
						.getMessage(index);
			}

			/**
			 * Replaces the element at an existing index; in list mode null is rejected with
			 * NullPointerException before the list is copied.
			 */
			public Builder setMessages(int index, CsCommon.UserMessage value) {
				if (this.messagesBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureMessagesIsMutable();
					this.messages_.set(index, value);
					onChanged();
				} else {
					this.messagesBuilder_.setMessage(index, value);
				}
				return this;
			}

			/**
			 * Stores builderForValue.build(), so that builder's own checks apply and the stored
			 * element is a snapshot that later edits to builderForValue do not reach.
			 */
			public Builder setMessages(int index,
					CsCommon.UserMessage.Builder builderForValue) {
				if (this.messagesBuilder_ == null) {
					ensureMessagesIsMutable();
					this.messages_.set(index, builderForValue.build());
					onChanged();
				} else {
					this.messagesBuilder_.setMessage(index, builderForValue
							.build());
				}
				return this;
			}

			/**
			 * Appends at the end; null is rejected in list mode.
			 */
			public Builder addMessages(CsCommon.UserMessage value) {
				if (this.messagesBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureMessagesIsMutable();
					this.messages_.add(value);
					onChanged();
				} else {
					this.messagesBuilder_.addMessage(value);
				}
				return this;
			}

			/**
			 * Inserts at index, shifting later elements up; index may equal the count to append.
			 */
			public Builder addMessages(int index, CsCommon.UserMessage value) {
				if (this.messagesBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureMessagesIsMutable();
					this.messages_.add(index, value);
					onChanged();
				} else {
					this.messagesBuilder_.addMessage(index, value);
				}
				return this;
			}

			public Builder addMessages(
					CsCommon.UserMessage.Builder builderForValue) {
				if (this.messagesBuilder_ == null) {
					ensureMessagesIsMutable();
					this.messages_.add(builderForValue.build());
					onChanged();
				} else {
					this.messagesBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			public Builder addMessages(int index,
					CsCommon.UserMessage.Builder builderForValue) {
				if (this.messagesBuilder_ == null) {
					ensureMessagesIsMutable();
					this.messages_.add(index, builderForValue.build());
					onChanged();
				} else {
					this.messagesBuilder_.addMessage(index, builderForValue
							.build());
				}
				return this;
			}

			/**
			 * Appends the given values in iteration order after making the list owned.
			 */
			public Builder addAllMessages(
					Iterable<? extends CsCommon.UserMessage> values) {
				if (this.messagesBuilder_ == null) {
					ensureMessagesIsMutable();
					AbstractMessageLite.Builder.addAll(values, this.messages_);
					onChanged();
				} else {
					this.messagesBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * In list mode swaps in the shared empty list rather than clearing it, since the old
			 * list may be shared with a built message.
			 */
			public Builder clearMessages() {
				if (this.messagesBuilder_ == null) {
					this.messages_ = Collections.emptyList();
					this.bitField0_ &= -2;
					onChanged();
				} else {
					this.messagesBuilder_.clear();
				}
				return this;
			}

			/**
			 * Removes one element and shifts later ones down; the list is made owned first.
			 */
			public Builder removeMessages(int index) {
				if (this.messagesBuilder_ == null) {
					ensureMessagesIsMutable();
					this.messages_.remove(index);
					onChanged();
				} else {
					this.messagesBuilder_.remove(index);
				}
				return this;
			}

			/**
			 * Switches the field to field-builder mode if needed and returns a live builder for
			 * the element at index; its edits show up in later builds.
			 */
			public CsCommon.UserMessage.Builder getMessagesBuilder(int index) {
				return (CsCommon.UserMessage.Builder) getMessagesFieldBuilder()
						.getBuilder(index);
			}

			public CsCommon.UserMessageOrBuilder getMessagesOrBuilder(int index) {
				if (this.messagesBuilder_ == null) {
					return (CsCommon.UserMessageOrBuilder) this.messages_
							.get(index);
				}
				return ((CsCommon.UserMessageOrBuilder) this.messagesBuilder_
						.getMessageOrBuilder(index));
			}

			public List<? extends CsCommon.UserMessageOrBuilder> getMessagesOrBuilderList() {
				if (this.messagesBuilder_ != null) {
					return this.messagesBuilder_.getMessageOrBuilderList();
				}
				return Collections.unmodifiableList(this.messages_);
			}

			/**
			 * Appends an element starting from UserMessage's default instance and returns its
			 * builder for filling in.
			 */
			public CsCommon.UserMessage.Builder addMessagesBuilder() {
				return (CsCommon.UserMessage.Builder) getMessagesFieldBuilder()
						.addBuilder(CsCommon.UserMessage.getDefaultInstance());
			}

			public CsCommon.UserMessage.Builder addMessagesBuilder(int index) {
				return (CsCommon.UserMessage.Builder) getMessagesFieldBuilder()
						.addBuilder(index,
								CsCommon.UserMessage.getDefaultInstance());
			}

			public List<CsCommon.UserMessage.Builder> getMessagesBuilderList() {
				return getMessagesFieldBuilder().getBuilderList();
			}

			/**
			 * Moves the current list into a new RepeatedFieldBuilder, passing the ownership bit so
			 * it knows whether the list must be copied before editing, then nulls messages_ so the
			 * list-mode branches are not taken again for this field.
			 */
			private RepeatedFieldBuilder<CsCommon.UserMessage, CsCommon.UserMessage.Builder, CsCommon.UserMessageOrBuilder> getMessagesFieldBuilder() {
				if (this.messagesBuilder_ == null) {
					this.messagesBuilder_ = new RepeatedFieldBuilder(
							this.messages_, (this.bitField0_ & 0x1) == 1,
							getParentForChildren(), isClean());

					this.messages_ = null;
				}
				return this.messagesBuilder_;
			}

			/**
			 * Plain-list storage for field 2; its ownership bit is 0x2.
			 */
			private List<CsCommon.UserInfo> userInfo_ = Collections
					.emptyList();

			/**
			 * Copies userInfo_ into a new ArrayList unless bit 0x2 says it is already owned.
			 */
			private void ensureUserInfoIsMutable() {
				if ((this.bitField0_ & 0x2) != 2) {
					this.userInfo_ = new ArrayList(this.userInfo_);
					this.bitField0_ |= 2;
				}
			}

			private RepeatedFieldBuilder<CsCommon.UserInfo, CsCommon.UserInfo.Builder, CsCommon.UserInfoOrBuilder> userInfoBuilder_;

			public List<CsCommon.UserInfo> getUserInfoList() {
				if (this.userInfoBuilder_ == null) {
					return Collections.unmodifiableList(this.userInfo_);
				}
				return this.userInfoBuilder_.getMessageList();
			}

			public int getUserInfoCount() {
				if (this.userInfoBuilder_ == null) {
					return this.userInfo_.size();
				}
				return this.userInfoBuilder_.getCount();
			}

			public CsCommon.UserInfo getUserInfo(int index) {
				if (this.userInfoBuilder_ == null) {
					return (CsCommon.UserInfo) this.userInfo_.get(index);
				}
				return (CsCommon.UserInfo) this.userInfoBuilder_
						.getMessage(index);
			}

			/**
			 * Replaces an existing UserInfo element; null is rejected in list mode.
			 */
			public Builder setUserInfo(int index, CsCommon.UserInfo value) {
				if (this.userInfoBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserInfoIsMutable();
					this.userInfo_.set(index, value);
					onChanged();
				} else {
					this.userInfoBuilder_.setMessage(index, value);
				}
				return this;
			}

			public Builder setUserInfo(int index,
					CsCommon.UserInfo.Builder builderForValue) {
				if (this.userInfoBuilder_ == null) {
					ensureUserInfoIsMutable();
					this.userInfo_.set(index, builderForValue.build());
					onChanged();
				} else {
					this.userInfoBuilder_.setMessage(index, builderForValue
							.build());
				}
				return this;
			}

			public Builder addUserInfo(CsCommon.UserInfo value) {
				if (this.userInfoBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserInfoIsMutable();
					this.userInfo_.add(value);
					onChanged();
				} else {
					this.userInfoBuilder_.addMessage(value);
				}
				return this;
			}

			public Builder addUserInfo(int index, CsCommon.UserInfo value) {
				if (this.userInfoBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserInfoIsMutable();
					this.userInfo_.add(index, value);
					onChanged();
				} else {
					this.userInfoBuilder_.addMessage(index, value);
				}
				return this;
			}

			/**
			 * Appends a snapshot built from builderForValue.
			 */
			public Builder addUserInfo(
					CsCommon.UserInfo.Builder builderForValue) {
				if (this.userInfoBuilder_ == null) {
					ensureUserInfoIsMutable();
					this.userInfo_.add(builderForValue.build());
					onChanged();
				} else {
					this.userInfoBuilder_.addMessage(builderForValue.build());
				}
				return this;
			}

			public Builder addUserInfo(int index,
					CsCommon.UserInfo.Builder builderForValue) {
				if (this.userInfoBuilder_ == null) {
					ensureUserInfoIsMutable();
					this.userInfo_.add(index, builderForValue.build());
					onChanged();
				} else {
					this.userInfoBuilder_.addMessage(index, builderForValue
							.build());
				}
				return this;
			}

			/**
			 * Appends values in iteration order after making userInfo_ owned.
			 */
			public Builder addAllUserInfo(
					Iterable<? extends CsCommon.UserInfo> values) {
				if (this.userInfoBuilder_ == null) {
					ensureUserInfoIsMutable();
					AbstractMessageLite.Builder.addAll(values, this.userInfo_);
					onChanged();
				} else {
					this.userInfoBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * Swaps in the shared empty list and clears bit 0x2 with the mask -3.
			 */
			public Builder clearUserInfo() {
				if (this.userInfoBuilder_ == null) {
					this.userInfo_ = Collections.emptyList();
					this.bitField0_ &= -3;
					onChanged();
				} else {
					this.userInfoBuilder_.clear();
				}
				return this;
			}

			public Builder removeUserInfo(int index) {
				if (this.userInfoBuilder_ == null) {
					ensureUserInfoIsMutable();
					this.userInfo_.remove(index);
					onChanged();
				} else {
					this.userInfoBuilder_.remove(index);
				}
				return this;
			}

			/**
			 * Forces field-builder mode for field 2 and returns the live builder at index.
			 */
			public CsCommon.UserInfo.Builder getUserInfoBuilder(int index) {
				return (CsCommon.UserInfo.Builder) getUserInfoFieldBuilder()
						.getBuilder(index);
			}

			public CsCommon.UserInfoOrBuilder getUserInfoOrBuilder(int index) {
				if (this.userInfoBuilder_ == null) {
					return (CsCommon.UserInfoOrBuilder) this.userInfo_
							.get(index);
				}
				return ((CsCommon.UserInfoOrBuilder) this.userInfoBuilder_
						.getMessageOrBuilder(index));
			}

			public List<? extends CsCommon.UserInfoOrBuilder> getUserInfoOrBuilderList() {
				if (this.userInfoBuilder_ != null) {
					return this.userInfoBuilder_.getMessageOrBuilderList();
				}
				return Collections.unmodifiableList(this.userInfo_);
			}

			public CsCommon.UserInfo.Builder addUserInfoBuilder() {
				return (CsCommon.UserInfo.Builder) getUserInfoFieldBuilder()
						.addBuilder(CsCommon.UserInfo.getDefaultInstance());
			}

			public CsCommon.UserInfo.Builder addUserInfoBuilder(int index) {
				return (CsCommon.UserInfo.Builder) getUserInfoFieldBuilder()
						.addBuilder(index,
								CsCommon.UserInfo.getDefaultInstance());
			}

			public List<CsCommon.UserInfo.Builder> getUserInfoBuilderList() {
				return getUserInfoFieldBuilder().getBuilderList();
			}

			/**
			 * Hands userInfo_ and its ownership bit to a new RepeatedFieldBuilder, then nulls
			 * userInfo_.
			 */
			private RepeatedFieldBuilder<CsCommon.UserInfo, CsCommon.UserInfo.Builder, CsCommon.UserInfoOrBuilder> getUserInfoFieldBuilder() {
				if (this.userInfoBuilder_ == null) {
					this.userInfoBuilder_ = new RepeatedFieldBuilder(
							this.userInfo_, (this.bitField0_ & 0x2) == 2,
							getParentForChildren(), isClean());

					this.userInfo_ = null;
				}
				return this.userInfoBuilder_;
			}

			/**
			 * Plain-list storage for field 3; its ownership bit is 0x4.
			 */
			private List<CsCommon.Domain> userDomains_ = Collections
					.emptyList();

			/**
			 * Copies userDomains_ into a new ArrayList unless bit 0x4 is set.
			 */
			private void ensureUserDomainsIsMutable() {
				if ((this.bitField0_ & 0x4) != 4) {
					this.userDomains_ = new ArrayList(this.userDomains_);
					this.bitField0_ |= 4;
				}
			}

			private RepeatedFieldBuilder<CsCommon.Domain, CsCommon.Domain.Builder, CsCommon.DomainOrBuilder> userDomainsBuilder_;

			public List<CsCommon.Domain> getUserDomainsList() {
				if (this.userDomainsBuilder_ == null) {
					return Collections.unmodifiableList(this.userDomains_);
				}
				return this.userDomainsBuilder_.getMessageList();
			}

			public int getUserDomainsCount() {
				if (this.userDomainsBuilder_ == null) {
					return this.userDomains_.size();
				}
				return this.userDomainsBuilder_.getCount();
			}

			public CsCommon.Domain getUserDomains(int index) {
				if (this.userDomainsBuilder_ == null) {
					return (CsCommon.Domain) this.userDomains_.get(index);
				}
				return (CsCommon.Domain) this.userDomainsBuilder_
						.getMessage(index);
			}

			/**
			 * Replaces an existing Domain element; null is rejected in list mode.
			 */
			public Builder setUserDomains(int index, CsCommon.Domain value) {
				if (this.userDomainsBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserDomainsIsMutable();
					this.userDomains_.set(index, value);
					onChanged();
				} else {
					this.userDomainsBuilder_.setMessage(index, value);
				}
				return this;
			}

			public Builder setUserDomains(int index,
					CsCommon.Domain.Builder builderForValue) {
				if (this.userDomainsBuilder_ == null) {
					ensureUserDomainsIsMutable();
					this.userDomains_.set(index, builderForValue.build());
					onChanged();
				} else {
					this.userDomainsBuilder_.setMessage(index, builderForValue
							.build());
				}
				return this;
			}

			public Builder addUserDomains(CsCommon.Domain value) {
				if (this.userDomainsBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserDomainsIsMutable();
					this.userDomains_.add(value);
					onChanged();
				} else {
					this.userDomainsBuilder_.addMessage(value);
				}
				return this;
			}

			public Builder addUserDomains(int index, CsCommon.Domain value) {
				if (this.userDomainsBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					ensureUserDomainsIsMutable();
					this.userDomains_.add(index, value);
					onChanged();
				} else {
					this.userDomainsBuilder_.addMessage(index, value);
				}
				return this;
			}

			public Builder addUserDomains(
					CsCommon.Domain.Builder builderForValue) {
				if (this.userDomainsBuilder_ == null) {
					ensureUserDomainsIsMutable();
					this.userDomains_.add(builderForValue.build());
					onChanged();
				} else {
					this.userDomainsBuilder_.addMessage(builderForValue
							.build());
				}
				return this;
			}

			public Builder addUserDomains(int index,
					CsCommon.Domain.Builder builderForValue) {
				if (this.userDomainsBuilder_ == null) {
					ensureUserDomainsIsMutable();
					this.userDomains_.add(index, builderForValue.build());
					onChanged();
				} else {
					this.userDomainsBuilder_.addMessage(index, builderForValue
							.build());
				}
				return this;
			}

			/**
			 * Appends values in iteration order after making userDomains_ owned.
			 */
			public Builder addAllUserDomains(
					Iterable<? extends CsCommon.Domain> values) {
				if (this.userDomainsBuilder_ == null) {
					ensureUserDomainsIsMutable();
					AbstractMessageLite.Builder.addAll(values,
							this.userDomains_);
					onChanged();
				} else {
					this.userDomainsBuilder_.addAllMessages(values);
				}
				return this;
			}

			/**
			 * Swaps in the shared empty list and clears bit 0x4 with the mask -5.
			 */
			public Builder clearUserDomains() {
				if (this.userDomainsBuilder_ == null) {
					this.userDomains_ = Collections.emptyList();
					this.bitField0_ &= -5;
					onChanged();
				} else {
					this.userDomainsBuilder_.clear();
				}
				return this;
			}

			public Builder removeUserDomains(int index) {
				if (this.userDomainsBuilder_ == null) {
					ensureUserDomainsIsMutable();
					this.userDomains_.remove(index);
					onChanged();
				} else {
					this.userDomainsBuilder_.remove(index);
				}
				return this;
			}

			public CsCommon.Domain.Builder getUserDomainsBuilder(int index) {
				return (CsCommon.Domain.Builder) getUserDomainsFieldBuilder()
						.getBuilder(index);
			}

			public CsCommon.DomainOrBuilder getUserDomainsOrBuilder(int index) {
				if (this.userDomainsBuilder_ == null) {
					return (CsCommon.DomainOrBuilder) this.userDomains_
							.get(index);
				}
				return ((CsCommon.DomainOrBuilder) this.userDomainsBuilder_
						.getMessageOrBuilder(index));
			}

			public List<? extends CsCommon.DomainOrBuilder> getUserDomainsOrBuilderList() {
				if (this.userDomainsBuilder_ != null) {
					return this.userDomainsBuilder_.getMessageOrBuilderList();
				}
				return Collections.unmodifiableList(this.userDomains_);
			}

			/**
			 * Appends an element starting from Domain's default instance and returns its live
			 * builder.
			 */
			public CsCommon.Domain.Builder addUserDomainsBuilder() {
				return (CsCommon.Domain.Builder) getUserDomainsFieldBuilder()
						.addBuilder(CsCommon.Domain.getDefaultInstance());
			}

			public CsCommon.Domain.Builder addUserDomainsBuilder(int index) {
				return (CsCommon.Domain.Builder) getUserDomainsFieldBuilder()
						.addBuilder(index,
								CsCommon.Domain.getDefaultInstance());
			}

			public List<CsCommon.Domain.Builder> getUserDomainsBuilderList() {
				return getUserDomainsFieldBuilder().getBuilderList();
			}

			/**
			 * Hands userDomains_ and its ownership bit to a new RepeatedFieldBuilder, then nulls
			 * userDomains_.
			 */
			private RepeatedFieldBuilder<CsCommon.Domain, CsCommon.Domain.Builder, CsCommon.DomainOrBuilder> getUserDomainsFieldBuilder() {
				if (this.userDomainsBuilder_ == null) {
					this.userDomainsBuilder_ = new RepeatedFieldBuilder(
							this.userDomains_, (this.bitField0_ & 0x4) == 4,
							getParentForChildren(), isClean());

					this.userDomains_ = null;
				}
				return this.userDomainsBuilder_;
			}
		}
	}

	/**
	 * Read access to five unsigned 32-bit values, implemented by the message and by its Builder.
	 */
	public interface CSFetchUserMessageReqOrBuilder extends MessageOrBuilder {
		boolean hasLastFetchTime();

		int getLastFetchTime();

		boolean hasOffset();

		int getOffset();

		boolean hasCount();

		int getCount();

		boolean hasType();

		int getType();

		boolean hasTargetUid();

		int getTargetUid();
	}

	/**
	 * Immutable message with five unsigned 32-bit fields numbered 1 to 5. isInitialized requires
	 * lastFetchTime, offset and count; type and targetUid may be absent.
	 */
	public static final class CSFetchUserMessageReq extends GeneratedMessage
			implements CSFetchUserMessageReqOrBuilder {

		private static final long serialVersionUID = 0L;

		/**
		 * Filled by Builder.buildPartial with values and presence bits after construction.
		 */
		private CSFetchUserMessageReq(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CSFetchUserMessageReq(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Default instance with all five fields absent; it fails isInitialized because three
		 * fields are required.
		 */
		private static final CSFetchUserMessageReq defaultInstance = new CSFetchUserMessageReq(
				true);

		static {
			defaultInstance.initFields();
		}

		public static CSFetchUserMessageReq getDefaultInstance() {
			return defaultInstance;
		}

		public CSFetchUserMessageReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Recognises tags 8, 16, 24, 32 and 40, which are fields 1 to 5 as varints (field number
		 * times 8); anything else is kept as an unknown field. A repeated tag keeps the last value
		 * read.
		 */
		private CSFetchUserMessageReq(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default:
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						case 8: {
							this.bitField0_ |= 1;
							this.lastFetchTime_ = input.readUInt32();
							break;
						}
						case 16: {
							this.bitField0_ |= 2;
							this.offset_ = input.readUInt32();
							break;
						}
						case 24: {
							this.bitField0_ |= 4;
							this.count_ = input.readUInt32();
							break;
						}
						case 32: {
							this.bitField0_ |= 8;
							this.type_ = input.readUInt32();
							break;
						}
						case 40: {
							this.bitField0_ |= 16;
							// Bit 16 (0x10) marks targetUid present; tag 40 is (5<<3)|0.
							this.targetUid_ = input.readUInt32();
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partial message carries every field read before the failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Message.internal_static_galbeza_client_CSFetchUserMessageReq_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Message.internal_static_galbeza_client_CSFetchUserMessageReq_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							CSFetchUserMessageReq.class,
							Builder.class);
		}

		/**
		 * The static parse helpers run this, then reject a result missing any of fields 1 to 3.
		 */
		public static Parser<CSFetchUserMessageReq> PARSER = new AbstractParser<CSFetchUserMessageReq>() {
			public Message.CSFetchUserMessageReq parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Message.CSFetchUserMessageReq(input, extensionRegistry);
			}
		};

		public Parser<CSFetchUserMessageReq> getParserForType() {
			return PARSER;
		}

		/**
		 * Presence bits: 0x1 lastFetchTime, 0x2 offset, 0x4 count, 0x8 type, 0x10 targetUid.
		 */
		private int bitField0_;
		public static final int LAST_FETCH_TIME_FIELD_NUMBER = 1;
		private int lastFetchTime_;

		public boolean hasLastFetchTime() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public int getLastFetchTime() {
			return this.lastFetchTime_;
		}

		public static final int OFFSET_FIELD_NUMBER = 2;
		private int offset_;

		public boolean hasOffset() {
			return (this.bitField0_ & 0x2) == 2;
		}

		public int getOffset() {
			return this.offset_;
		}

		public static final int COUNT_FIELD_NUMBER = 3;
		private int count_;

		public boolean hasCount() {
			return (this.bitField0_ & 0x4) == 4;
		}

		public int getCount() {
			return this.count_;
		}

		public static final int TYPE_FIELD_NUMBER = 4;
		private int type_;

		public boolean hasType() {
			return (this.bitField0_ & 0x8) == 8;
		}

		public int getType() {
			return this.type_;
		}

		public static final int TARGET_UID_FIELD_NUMBER = 5;
		private int targetUid_;

		public boolean hasTargetUid() {
			// 0x10 equals 16, the fifth presence bit.
			return (this.bitField0_ & 0x10) == 16;
		}

		public int getTargetUid() {
			return this.targetUid_;
		}

		/**
		 * All five values start at 0 with no presence bits, so every has* method is false on the
		 * default instance.
		 */
		private void initFields() {
			this.lastFetchTime_ = 0;
			this.offset_ = 0;
			this.count_ = 0;
			this.type_ = 0;
			this.targetUid_ = 0;
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Requires bits 0x1, 0x2 and 0x4; a present value of 0 still satisfies the check. The
		 * result is cached after the first call.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			if (!hasLastFetchTime()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if (!hasOffset()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if (!hasCount()) {
				this.memoizedIsInitialized = 0;
				return false;
			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Example: lastFetchTime=100, offset=0 and count=20 present, the rest absent, writes 08 64
		 * 10 00 18 14.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeUInt32(1, this.lastFetchTime_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.writeUInt32(2, this.offset_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.writeUInt32(3, this.count_);
			}
			if ((this.bitField0_ & 0x8) == 8) {
				output.writeUInt32(4, this.type_);
			}
			if ((this.bitField0_ & 0x10) == 16) {
				output.writeUInt32(5, this.targetUid_);
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * For the writeTo example the total is three fields of 1 tag byte + 1 value byte = 6
		 * bytes; a value of 128 or more would need a second value byte.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeUInt32Size(1, this.lastFetchTime_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += CodedOutputStream.computeUInt32Size(2, this.offset_);
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += CodedOutputStream.computeUInt32Size(3, this.count_);
			}
			if ((this.bitField0_ & 0x8) == 8) {
				size += CodedOutputStream.computeUInt32Size(4, this.type_);
			}
			if ((this.bitField0_ & 0x10) == 16) {
				size += CodedOutputStream.computeUInt32Size(5, this.targetUid_);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Rejects malformed bytes and input missing lastFetchTime, offset or count.
		 */
		public static CSFetchUserMessageReq parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSFetchUserMessageReq parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSFetchUserMessageReq parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSFetchUserMessageReq parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSFetchUserMessageReq parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSFetchUserMessageReq parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads one length-prefixed message; null at end of stream.
		 */
		public static CSFetchUserMessageReq parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CSFetchUserMessageReq parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CSFetchUserMessageReq parseFrom(CodedInputStream input)
				throws IOException {
			return (CSFetchUserMessageReq) PARSER.parseFrom(input);
		}

		public static CSFetchUserMessageReq parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return (CSFetchUserMessageReq) PARSER.parseFrom(input,
					extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * New builder seeded with prototype's present fields and unknown fields.
		 */
		public static Builder newBuilder(CSFetchUserMessageReq prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CSFetchUserMessageReq; build() requires lastFetchTime, offset and
		 * count to be set.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder>
				implements Message.CSFetchUserMessageReqOrBuilder {

			public static final Descriptors.Descriptor getDescriptor() {
				return Message.internal_static_galbeza_client_CSFetchUserMessageReq_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Message.internal_static_galbeza_client_CSFetchUserMessageReq_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								CSFetchUserMessageReq.class,
								Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * No effect; all five fields are plain ints.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Zeroes each value and clears its bit; -17 is ~16, so the last AND removes the
			 * targetUid bit 0x10.
			 */
			public Builder clear() {
				super.clear();
				this.lastFetchTime_ = 0;
				this.bitField0_ &= -2;
				this.offset_ = 0;
				this.bitField0_ &= -3;
				this.count_ = 0;
				this.bitField0_ &= -5;
				this.type_ = 0;
				this.bitField0_ &= -9;
				this.targetUid_ = 0;
				this.bitField0_ &= -17;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Message.internal_static_galbeza_client_CSFetchUserMessageReq_descriptor;
			}

			public Message.CSFetchUserMessageReq getDefaultInstanceForType() {
				return CSFetchUserMessageReq.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException if any of the three required fields is unset.
			 */
			public Message.CSFetchUserMessageReq build() {
				CSFetchUserMessageReq result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies all five values and only the presence bits that are set.
			 */
			public Message.CSFetchUserMessageReq buildPartial() {
				CSFetchUserMessageReq result = new CSFetchUserMessageReq(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.lastFetchTime_ = this.lastFetchTime_;
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.offset_ = this.offset_;
				if ((from_bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.count_ = this.count_;
				if ((from_bitField0_ & 0x8) == 8) {
					to_bitField0_ |= 8;
				}
				result.type_ = this.type_;
				if ((from_bitField0_ & 0x10) == 16) {
					to_bitField0_ |= 16;
				}
				result.targetUid_ = this.targetUid_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof CSFetchUserMessageReq)) {
					return mergeFrom((CSFetchUserMessageReq) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Overwrites each field present in other. Example: this has count=10, other has
			 * count=50 and type=2; afterwards count=50 and type=2.
			 */
			public Builder mergeFrom(CSFetchUserMessageReq other) {
				if (other == CSFetchUserMessageReq.getDefaultInstance())
					return this;
				if (other.hasLastFetchTime()) {
					setLastFetchTime(other.getLastFetchTime());
				}
				if (other.hasOffset()) {
					setOffset(other.getOffset());
				}
				if (other.hasCount()) {
					setCount(other.getCount());
				}
				if (other.hasType()) {
					setType(other.getType());
				}
				if (other.hasTargetUid()) {
					setTargetUid(other.getTargetUid());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Checks bits 0x1, 0x2 and 0x4 on each call; type and targetUid do not matter.
			 */
			public final boolean isInitialized() {
				if (!hasLastFetchTime()) {
					return false;
				}
				if (!hasOffset()) {
					return false;
				}
				if (!hasCount()) {
					return false;
				}

				return true;
			}

			/**
			 * Merges what was parsed before a failure, then rethrows.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				CSFetchUserMessageReq parsedMessage = null;
				try {
					parsedMessage = CSFetchUserMessageReq.PARSER
							.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (CSFetchUserMessageReq) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Presence bits in the same layout as the message's bitField0_.
			 */
			private int bitField0_;
			private int lastFetchTime_;

			public boolean hasLastFetchTime() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public int getLastFetchTime() {
				return this.lastFetchTime_;
			}

			public Builder setLastFetchTime(int value) {
				this.bitField0_ |= 1;
				this.lastFetchTime_ = value;
				onChanged();
				return this;
			}

			public Builder clearLastFetchTime() {
				this.bitField0_ &= -2;
				this.lastFetchTime_ = 0;
				onChanged();
				return this;
			}

			private int offset_;

			public boolean hasOffset() {
				return (this.bitField0_ & 0x2) == 2;
			}

			public int getOffset() {
				return this.offset_;
			}

			/**
			 * Marks offset present; required, so build() fails until this or a merge sets it.
			 */
			public Builder setOffset(int value) {
				this.bitField0_ |= 2;
				this.offset_ = value;
				onChanged();
				return this;
			}

			public Builder clearOffset() {
				this.bitField0_ &= -3;
				this.offset_ = 0;
				onChanged();
				return this;
			}

			private int count_;

			public boolean hasCount() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public int getCount() {
				return this.count_;
			}

			/**
			 * Marks count present; required by build().
			 */
			public Builder setCount(int value) {
				this.bitField0_ |= 4;
				this.count_ = value;
				onChanged();
				return this;
			}

			public Builder clearCount() {
				this.bitField0_ &= -5;
				this.count_ = 0;
				onChanged();
				return this;
			}

			private int type_;

			public boolean hasType() {
				return (this.bitField0_ & 0x8) == 8;
			}

			public int getType() {
				return this.type_;
			}

			/**
			 * Optional; sets bit 0x8 only.
			 */
			public Builder setType(int value) {
				this.bitField0_ |= 8;
				this.type_ = value;
				onChanged();
				return this;
			}

			public Builder clearType() {
				this.bitField0_ &= -9;
				this.type_ = 0;
				onChanged();
				return this;
			}

			private int targetUid_;

			public boolean hasTargetUid() {
				return (this.bitField0_ & 0x10) == 16;
			}

			public int getTargetUid() {
				return this.targetUid_;
			}

			/**
			 * Optional; sets bit 0x10 (16) only.
			 */
			public Builder setTargetUid(int value) {
				this.bitField0_ |= 16;
				this.targetUid_ = value;
				onChanged();
				return this;
			}

			/**
			 * -17 clears bit 0x10, so writeTo omits field 5.
			 */
			public Builder clearTargetUid() {
				this.bitField0_ &= -17;
				this.targetUid_ = 0;
				onChanged();
				return this;
			}
		}
	}

	/**
	 * Read access to one nested UserMessage, either finished or, on a Builder, possibly a live
	 * nested builder.
	 */
	public interface CSSendMessageRspOrBuilder extends MessageOrBuilder {
		boolean hasMessage();

		CsCommon.UserMessage getMessage();

		CsCommon.UserMessageOrBuilder getMessageOrBuilder();
	}

	/**
	 * Immutable message with one required nested UserMessage as field 1. isInitialized requires
	 * the field to be present and the nested message itself to be complete.
	 */
	public static final class CSSendMessageRsp extends GeneratedMessage
			implements CSSendMessageRspOrBuilder {

		private static final long serialVersionUID = 0L;

		/**
		 * buildPartial fills message_ and its presence bit afterwards.
		 */
		private CSSendMessageRsp(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CSSendMessageRsp(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Default instance with message_ set to UserMessage's default instance and the presence
		 * bit clear.
		 */
		private static final CSSendMessageRsp defaultInstance = new CSSendMessageRsp(
				true);

		static {
			defaultInstance.initFields();
		}

		public static CSSendMessageRsp getDefaultInstance() {
			return defaultInstance;
		}

		public CSSendMessageRsp getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Recognises tag 10, field 1 length-delimited; anything else is kept as unknown. Repeated
		 * occurrences are merged rather than replaced, as protobuf requires for singular message
		 * fields.
		 */
		private CSSendMessageRsp(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default:
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						case 10:
							// If field 1 was already read, the earlier value is turned into a
							// builder so the new occurrence merges into it; the first occurrence
							// is stored as read.
							CsCommon.UserMessage.Builder subBuilder = null;
							if ((this.bitField0_ & 0x1) == 1) {
								subBuilder = this.message_.toBuilder();
							}
							this.message_ = ((CsCommon.UserMessage) input.readMessage(
									CsCommon.UserMessage.PARSER, extensionRegistry));
							if (subBuilder != null) {
								subBuilder.mergeFrom(this.message_);
								this.message_ = subBuilder.buildPartial();
							}
							// Set after the read, so a failure inside the nested parse leaves the
							// presence bit as it was.
							this.bitField0_ |= 1;
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partial message keeps whatever nested message was fully read before the
				// failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Message.internal_static_galbeza_client_CSSendMessageRsp_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Message.internal_static_galbeza_client_CSSendMessageRsp_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							CSSendMessageRsp.class,
							Builder.class);
		}

		/**
		 * The static parse helpers run this and then reject a result whose nested message is
		 * absent or incomplete.
		 */
		public static Parser<CSSendMessageRsp> PARSER = new AbstractParser<CSSendMessageRsp>() {
			public Message.CSSendMessageRsp parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Message.CSSendMessageRsp(input, extensionRegistry);
			}
		};

		public Parser<CSSendMessageRsp> getParserForType() {
			return PARSER;
		}

		/**
		 * Single presence bit 0x1 for message_.
		 */
		private int bitField0_;
		public static final int MESSAGE_FIELD_NUMBER = 1;
		/**
		 * Never null: initFields puts UserMessage's default instance here, so getMessage returns
		 * that default when the field is absent.
		 */
		private CsCommon.UserMessage message_;

		public boolean hasMessage() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public CsCommon.UserMessage getMessage() {
			return this.message_;
		}

		/**
		 * On a built message the stored value itself serves as the OrBuilder view.
		 */
		public CsCommon.UserMessageOrBuilder getMessageOrBuilder() {
			return this.message_;
		}

		private void initFields() {
			this.message_ = CsCommon.UserMessage.getDefaultInstance();
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Two checks: field 1 present, and the nested UserMessage reporting itself complete.
		 * Either failure caches 0.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			if (!hasMessage()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if (!getMessage().isInitialized()) {
				this.memoizedIsInitialized = 0;
				return false;
			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes field 1 as tag, varint length and the nested message's bytes, then unknown
		 * fields.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();

			if ((this.bitField0_ & 0x1) == 1) {
				output.writeMessage(1, this.message_);
			}

			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Example: a nested message of 200 bytes costs 1 tag byte + 2 length bytes + 200 = 203
		 * bytes.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;

			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeMessageSize(1, this.message_);
			}

			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Rejects malformed bytes and input whose nested message is absent or incomplete.
		 */
		public static CSSendMessageRsp parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSSendMessageRsp parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSSendMessageRsp parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSSendMessageRsp parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSSendMessageRsp parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSSendMessageRsp parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static CSSendMessageRsp parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CSSendMessageRsp parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CSSendMessageRsp parseFrom(CodedInputStream input)
				throws IOException {
			return (CSSendMessageRsp) PARSER.parseFrom(input);
		}

		public static CSSendMessageRsp parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return (CSSendMessageRsp) PARSER.parseFrom(input, extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * New builder that merges prototype's nested message through mergeMessage.
		 */
		public static Builder newBuilder(CSSendMessageRsp prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CSSendMessageRsp. The nested field lives either in message_ or,
		 * once a nested builder is requested, in messageBuilder_, with message_ then set to null.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder>
				implements Message.CSSendMessageRspOrBuilder {

			public static final Descriptors.Descriptor getDescriptor() {
				return Message.internal_static_galbeza_client_CSSendMessageRsp_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Message.internal_static_galbeza_client_CSSendMessageRsp_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								CSSendMessageRsp.class,
								Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * Under the library's alwaysUseFieldBuilders flag, switches to field-builder mode at
			 * once.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders) {
					getMessageFieldBuilder();
				}
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Resets the nested value in whichever mode is active; the presence bit is cleared in
			 * both cases.
			 */
			public Builder clear() {
				super.clear();
				if (this.messageBuilder_ == null) {
					this.message_ = CsCommon.UserMessage.getDefaultInstance();
				} else {
					this.messageBuilder_.clear();
				}
				this.bitField0_ &= -2;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Message.internal_static_galbeza_client_CSSendMessageRsp_descriptor;
			}

			public Message.CSSendMessageRsp getDefaultInstanceForType() {
				return CSSendMessageRsp.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException when the nested message is unset or incomplete.
			 */
			public Message.CSSendMessageRsp build() {
				CSSendMessageRsp result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies the presence bit, then takes the nested value from message_ or builds it from
			 * messageBuilder_.
			 */
			public Message.CSSendMessageRsp buildPartial() {
				CSSendMessageRsp result = new CSSendMessageRsp(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				if (this.messageBuilder_ == null) {
					result.message_ = this.message_;
				} else {
					// Building here runs the nested builder's own required-field check, so an
					// incomplete nested builder makes buildPartial throw.
					result.message_ = ((CsCommon.UserMessage) this.messageBuilder_
							.build());
				}
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof CSSendMessageRsp)) {
					return mergeFrom((CSSendMessageRsp) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * Uses mergeMessage, so a nested value already in this builder is combined field by
			 * field with other's rather than replaced.
			 */
			public Builder mergeFrom(CSSendMessageRsp other) {
				if (other == CSSendMessageRsp.getDefaultInstance())
					return this;
				if (other.hasMessage()) {
					mergeMessage(other.getMessage());
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Recomputed on each call; reads the nested value from whichever mode is active.
			 */
			public final boolean isInitialized() {
				if (!hasMessage()) {
					return false;
				}
				if (!getMessage().isInitialized()) {
					return false;
				}

				return true;
			}

			/**
			 * On failure, merges the partial message before rethrowing.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				CSSendMessageRsp parsedMessage = null;
				try {
					parsedMessage = CSSendMessageRsp.PARSER.parsePartialFrom(
							input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (CSSendMessageRsp) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Presence bit 0x1 for the nested message in this builder.
			 */
			private int bitField0_;
			/**
			 * List-mode storage for field 1; set to null once getMessageFieldBuilder runs.
			 */
			private CsCommon.UserMessage message_ = CsCommon.UserMessage.getDefaultInstance();

			/**
			 * Null until a nested builder is first requested.
			 */
			private SingleFieldBuilder<CsCommon.UserMessage, CsCommon.UserMessage.Builder, CsCommon.UserMessageOrBuilder> messageBuilder_;

			public boolean hasMessage() {
				return (this.bitField0_ & 0x1) == 1;
			}

			/**
			 * Returns the stored value, or in field-builder mode the nested builder's current
			 * message.
			 */
			public CsCommon.UserMessage getMessage() {
				if (this.messageBuilder_ == null) {
					return this.message_;
				}
				return ((CsCommon.UserMessage) this.messageBuilder_.getMessage());
			}

			/**
			 * Replaces the nested value outright and marks it present; null is rejected with
			 * NullPointerException in plain mode.
			 */
			public Builder setMessage(CsCommon.UserMessage value) {
				if (this.messageBuilder_ == null) {
					if (value == null) {
						throw new NullPointerException();
					}
					this.message_ = value;
					onChanged();
				} else {
					this.messageBuilder_.setMessage(value);
				}
				this.bitField0_ |= 1;
				return this;
			}

			/**
			 * Stores builderForValue.build(), a snapshot that later edits to builderForValue do
			 * not reach.
			 */
			public Builder setMessage(CsCommon.UserMessage.Builder builderForValue) {
				if (this.messageBuilder_ == null) {
					this.message_ = builderForValue.build();
					onChanged();
				} else {
					this.messageBuilder_.setMessage(builderForValue.build());
				}
				this.bitField0_ |= 1;
				return this;
			}

			/**
			 * Merges field by field only when a value is present and not the default instance;
			 * otherwise value replaces the current one. When both sides set the same nested field,
			 * value's setting wins.
			 */
			public Builder mergeMessage(CsCommon.UserMessage value) {
				if (this.messageBuilder_ == null) {
					if (((this.bitField0_ & 0x1) == 1)
							&& (this.message_ != CsCommon.UserMessage
									.getDefaultInstance())) {
						this.message_ = CsCommon.UserMessage
								.newBuilder(this.message_)
								.mergeFrom(value)
								.buildPartial();
					} else {
						this.message_ = value;
					}

					onChanged();
				} else {
					this.messageBuilder_.mergeFrom(value);
				}
				this.bitField0_ |= 1;
				return this;
			}

			/**
			 * Puts back UserMessage's default instance and clears the presence bit, so build()
			 * fails until a value is set again.
			 */
			public Builder clearMessage() {
				if (this.messageBuilder_ == null) {
					this.message_ = CsCommon.UserMessage
							.getDefaultInstance();
					onChanged();
				} else {
					this.messageBuilder_.clear();
				}
				this.bitField0_ &= -2;
				return this;
			}

			/**
			 * Marks the field present before handing out the nested builder, so even a nested
			 * builder that is never edited makes hasMessage true.
			 */
			public CsCommon.UserMessage.Builder getMessageBuilder() {
				this.bitField0_ |= 1;
				onChanged();
				return (CsCommon.UserMessage.Builder) getMessageFieldBuilder()
						.getBuilder();
			}

			/**
			 * Field-builder mode returns a view over the live nested builder; plain mode returns
			 * the stored message.
			 */
			public CsCommon.UserMessageOrBuilder getMessageOrBuilder() {
				if (this.messageBuilder_ != null) {
					return this.messageBuilder_.getMessageOrBuilder();
				}
				return this.message_;
			}

			/**
			 * getMessage() is read before message_ is nulled, so the field builder starts from the
			 * current value.
			 */
			private SingleFieldBuilder<CsCommon.UserMessage, CsCommon.UserMessage.Builder, CsCommon.UserMessageOrBuilder> getMessageFieldBuilder() {
				if (this.messageBuilder_ == null) {
					this.messageBuilder_ = new SingleFieldBuilder(getMessage(),
							getParentForChildren(), isClean());

					this.message_ = null;
				}
				return this.messageBuilder_;
			}
		}
	}

	/**
	 * Read access to one unsigned int and three strings; each string is also available as its raw
	 * UTF-8 bytes.
	 */
	public interface CSSendMessageReqOrBuilder extends MessageOrBuilder {
		boolean hasUid();

		int getUid();

		boolean hasMessage();

		String getMessage();

		ByteString getMessageBytes();

		boolean hasSubject();

		String getSubject();

		ByteString getSubjectBytes();

		boolean hasRefMessageid();

		String getRefMessageid();

		ByteString getRefMessageidBytes();
	}

	/**
	 * Immutable message with uid (unsigned 32-bit, field 1) and three string fields: message (2),
	 * subject (3) and refMessageid (4). uid, message and subject are required; refMessageid may be
	 * absent.
	 */
	public static final class CSSendMessageReq extends GeneratedMessage
			implements CSSendMessageReqOrBuilder {

		private static final long serialVersionUID = 0L;

		/**
		 * buildPartial fills the fields afterwards, sharing the builder's String or ByteString
		 * objects.
		 */
		private CSSendMessageReq(GeneratedMessage.Builder<?> builder) {
			super(builder);
			this.unknownFields = builder.getUnknownFields();
		}

		private CSSendMessageReq(boolean noInit) {
			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		/**
		 * Default instance with uid 0, three empty strings and no presence bits.
		 */
		private static final CSSendMessageReq defaultInstance = new CSSendMessageReq(
				true);

		static {
			defaultInstance.initFields();
		}

		public static CSSendMessageReq getDefaultInstance() {
			return defaultInstance;
		}

		public CSSendMessageReq getDefaultInstanceForType() {
			return defaultInstance;
		}

		private final UnknownFieldSet unknownFields;

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		/**
		 * Reads uid as a varint and the three strings as raw bytes under tags 18, 26 and 34,
		 * length-delimited fields 2 to 4; anything else is kept as unknown. A repeated tag keeps
		 * the last value.
		 */
		private CSSendMessageReq(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
						case 0:
							done = true;
							break;
						default:
							if (!parseUnknownField(input, unknownFields,
									extensionRegistry, tag)) {
								done = true;
							}
							break;
						case 8: {
							this.bitField0_ |= 1;
							this.uid_ = input.readUInt32();
							break;
						}
						case 18: {
							// Stored as bytes with no UTF-8 check at parse time; invalid text is
							// kept and only affects getMessage when it decodes.
							ByteString bs = input.readBytes();
							this.bitField0_ |= 2;
							this.message_ = bs;
							break;
						}
						case 26: {
							ByteString bs = input.readBytes();
							this.bitField0_ |= 4;
							this.subject_ = bs;
							break;
						}
						case 34: {
							ByteString bs = input.readBytes();
							this.bitField0_ |= 8;
							this.refMessageid_ = bs;
						}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partial message carries every field read before the failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				this.unknownFields = unknownFields.build();
				makeExtensionsImmutable();
			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return Message.internal_static_galbeza_client_CSSendMessageReq_descriptor;
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			return Message.internal_static_galbeza_client_CSSendMessageReq_fieldAccessorTable
					.ensureFieldAccessorsInitialized(
							CSSendMessageReq.class,
							Builder.class);
		}

		/**
		 * The static parse helpers run this, then reject a result missing uid, message or subject.
		 */
		public static Parser<CSSendMessageReq> PARSER = new AbstractParser<CSSendMessageReq>() {
			public Message.CSSendMessageReq parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new Message.CSSendMessageReq(input, extensionRegistry);
			}
		};

		public Parser<CSSendMessageReq> getParserForType() {
			return PARSER;
		}

		/**
		 * Presence bits: 0x1 uid, 0x2 message, 0x4 subject, 0x8 refMessageid.
		 */
		private int bitField0_;
		public static final int UID_FIELD_NUMBER = 1;
		private int uid_;

		public boolean hasUid() {
			return (this.bitField0_ & 0x1) == 1;
		}

		public int getUid() {
			return this.uid_;
		}

		public static final int MESSAGE_FIELD_NUMBER = 2;
		/**
		 * Holds either a String or a ByteString; the two getters convert and cache in whichever
		 * form was asked for last.
		 */
		private Object message_;

		public boolean hasMessage() {
			return (this.bitField0_ & 0x2) == 2;
		}

		/**
		 * Decodes the bytes and replaces them with the String only when they are valid UTF-8.
		 * Invalid bytes stay as the ByteString, so re-serialization reproduces them exactly, and
		 * each call decodes again.
		 */
		public String getMessage() {
			Object ref = this.message_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.message_ = s;
			}
			return s;
		}

		/**
		 * Encodes a String to UTF-8 once and caches the bytes, so getSerializedSize and writeTo
		 * reuse them.
		 */
		public ByteString getMessageBytes() {
			Object ref = this.message_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.message_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int SUBJECT_FIELD_NUMBER = 3;
		private Object subject_;

		public boolean hasSubject() {
			return (this.bitField0_ & 0x4) == 4;
		}

		/**
		 * Same lazy decode as getMessage, for field 3.
		 */
		public String getSubject() {
			Object ref = this.subject_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.subject_ = s;
			}
			return s;
		}

		public ByteString getSubjectBytes() {
			Object ref = this.subject_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.subject_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		public static final int REF_MESSAGEID_FIELD_NUMBER = 4;
		private Object refMessageid_;

		public boolean hasRefMessageid() {
			return (this.bitField0_ & 0x8) == 8;
		}

		/**
		 * Same lazy decode as getMessage, for the optional field 4.
		 */
		public String getRefMessageid() {
			Object ref = this.refMessageid_;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;
			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.refMessageid_ = s;
			}
			return s;
		}

		public ByteString getRefMessageidBytes() {
			Object ref = this.refMessageid_;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				this.refMessageid_ = b;
				return b;
			}
			return (ByteString) ref;
		}

		/**
		 * All three strings start as the empty String, so the getters never return null.
		 */
		private void initFields() {
			this.uid_ = 0;
			this.message_ = "";
			this.subject_ = "";
			this.refMessageid_ = "";
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * uid, message and subject must be present; an empty string counts as present when its bit
		 * is set.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized == 1)
				return true;
			if (isInitialized == 0) {
				return false;
			}
			if (!hasUid()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if (!hasMessage()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			if (!hasSubject()) {
				this.memoizedIsInitialized = 0;
				return false;
			}

			this.memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Strings are written through the *Bytes getters, which may cache the encoded form.
		 * Example: uid=7, message "hi" and subject "" write 08 07 12 02 68 69 1A 00.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if ((this.bitField0_ & 0x1) == 1) {
				output.writeUInt32(1, this.uid_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				output.writeBytes(2, getMessageBytes());
			}
			if ((this.bitField0_ & 0x4) == 4) {
				output.writeBytes(3, getSubjectBytes());
			}
			if ((this.bitField0_ & 0x8) == 8) {
				output.writeBytes(4, getRefMessageidBytes());
			}
			getUnknownFields().writeTo(output);
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Each string costs tag + varint length + its UTF-8 bytes; the writeTo example totals 2 +
		 * 4 + 2 = 8 bytes.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1)
				return size;

			size = 0;
			if ((this.bitField0_ & 0x1) == 1) {
				size += CodedOutputStream.computeUInt32Size(1, this.uid_);
			}
			if ((this.bitField0_ & 0x2) == 2) {
				size += CodedOutputStream.computeBytesSize(2, getMessageBytes());
			}
			if ((this.bitField0_ & 0x4) == 4) {
				size += CodedOutputStream.computeBytesSize(3, getSubjectBytes());
			}
			if ((this.bitField0_ & 0x8) == 8) {
				size += CodedOutputStream.computeBytesSize(4,
						getRefMessageidBytes());
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Rejects malformed bytes and input missing uid, message or subject.
		 */
		public static CSSendMessageReq parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSSendMessageReq parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSSendMessageReq parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static CSSendMessageReq parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static CSSendMessageReq parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static CSSendMessageReq parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads one length-prefixed message; null at end of stream.
		 */
		public static CSSendMessageReq parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static CSSendMessageReq parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static CSSendMessageReq parseFrom(CodedInputStream input)
				throws IOException {
			return (CSSendMessageReq) PARSER.parseFrom(input);
		}

		public static CSSendMessageReq parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws IOException {
			return (CSSendMessageReq) PARSER.parseFrom(input,
					extensionRegistry);
		}

		public static Builder newBuilder() {
			return Builder.create();
		}

		public Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * New builder seeded with prototype's present fields; strings are shared in whatever form
		 * prototype holds them.
		 */
		public static Builder newBuilder(CSSendMessageReq prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		public Builder toBuilder() {
			return newBuilder(this);
		}

		protected Builder newBuilderForType(
				GeneratedMessage.BuilderParent parent) {
			Builder builder = new Builder(parent);
			return builder;
		}

		/**
		 * Mutable counterpart of CSSendMessageReq; string fields again hold either a String or a
		 * ByteString.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder>
				implements Message.CSSendMessageReqOrBuilder {

			public static final Descriptors.Descriptor getDescriptor() {
				return Message.internal_static_galbeza_client_CSSendMessageReq_descriptor;
			}

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Message.internal_static_galbeza_client_CSSendMessageReq_fieldAccessorTable
						.ensureFieldAccessorsInitialized(
								CSSendMessageReq.class,
								Builder.class);
			}

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private Builder(BuilderParent parent) {
				super(parent);
				maybeForceBuilderInitialization();
			}

			/**
			 * No effect; there are no message-typed fields.
			 */
			private void maybeForceBuilderInitialization() {
				if (GeneratedMessage.alwaysUseFieldBuilders)
					;
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Resets uid to 0 and each string to the empty String, clearing bits 0x1 to 0x8 with
			 * masks -2, -3, -5 and -9.
			 */
			public Builder clear() {
				super.clear();
				this.uid_ = 0;
				this.bitField0_ &= -2;
				this.message_ = "";
				this.bitField0_ &= -3;
				this.subject_ = "";
				this.bitField0_ &= -5;
				this.refMessageid_ = "";
				this.bitField0_ &= -9;
				return this;
			}

			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Message.internal_static_galbeza_client_CSSendMessageReq_descriptor;
			}

			public Message.CSSendMessageReq getDefaultInstanceForType() {
				return CSSendMessageReq.getDefaultInstance();
			}

			/**
			 * Throws UninitializedMessageException unless uid, message and subject were all set.
			 */
			public Message.CSSendMessageReq build() {
				CSSendMessageReq result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Copies each string reference as it is, String or ByteString, without converting.
			 */
			public Message.CSSendMessageReq buildPartial() {
				CSSendMessageReq result = new CSSendMessageReq(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if ((from_bitField0_ & 0x1) == 1) {
					to_bitField0_ |= 1;
				}
				result.uid_ = this.uid_;
				if ((from_bitField0_ & 0x2) == 2) {
					to_bitField0_ |= 2;
				}
				result.message_ = this.message_;
				if ((from_bitField0_ & 0x4) == 4) {
					to_bitField0_ |= 4;
				}
				result.subject_ = this.subject_;
				if ((from_bitField0_ & 0x8) == 8) {
					to_bitField0_ |= 8;
				}
				result.refMessageid_ = this.refMessageid_;
				result.bitField0_ = to_bitField0_;
				onBuilt();
				return result;
			}

			public Builder mergeFrom(com.google.protobuf.Message other) {
				if ((other instanceof CSSendMessageReq)) {
					return mergeFrom((CSSendMessageReq) other);
				}
				super.mergeFrom(other);
				return this;
			}

			/**
			 * String fields copy other's internal object directly rather than through the setters,
			 * keeping its current form.
			 */
			public Builder mergeFrom(CSSendMessageReq other) {
				if (other == CSSendMessageReq.getDefaultInstance())
					return this;
				if (other.hasUid()) {
					setUid(other.getUid());
				}
				if (other.hasMessage()) {
					this.bitField0_ |= 2;
					this.message_ = other.message_;
					onChanged();
				}
				if (other.hasSubject()) {
					this.bitField0_ |= 4;
					this.subject_ = other.subject_;
					onChanged();
				}
				if (other.hasRefMessageid()) {
					this.bitField0_ |= 8;
					this.refMessageid_ = other.refMessageid_;
					onChanged();
				}
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Recomputed on each call: bits 0x1, 0x2 and 0x4 must be set.
			 */
			public final boolean isInitialized() {
				if (!hasUid()) {
					return false;
				}
				if (!hasMessage()) {
					return false;
				}
				if (!hasSubject()) {
					return false;
				}

				return true;
			}

			/**
			 * Merges whatever was parsed before a failure, then rethrows.
			 */
			public Builder mergeFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws IOException {
				CSSendMessageReq parsedMessage = null;
				try {
					parsedMessage = CSSendMessageReq.PARSER.parsePartialFrom(input,
							extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (CSSendMessageReq) e.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Presence bits in the same layout as the message's bitField0_.
			 */
			private int bitField0_;
			private int uid_;

			public boolean hasUid() {
				return (this.bitField0_ & 0x1) == 1;
			}

			public int getUid() {
				return this.uid_;
			}

			public Builder setUid(int value) {
				this.bitField0_ |= 1;
				this.uid_ = value;
				onChanged();
				return this;
			}

			public Builder clearUid() {
				this.bitField0_ &= -2;
				this.uid_ = 0;
				onChanged();
				return this;
			}

			/**
			 * String or ByteString, starting as the empty String.
			 */
			private Object message_ = "";

			public boolean hasMessage() {
				return (this.bitField0_ & 0x2) == 2;
			}

			/**
			 * Decodes bytes on demand, caching the String only for valid UTF-8.
			 */
			public String getMessage() {
				Object ref = this.message_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						this.message_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public ByteString getMessageBytes() {
				Object ref = this.message_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.message_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Stores the String as given; UTF-8 encoding waits until the bytes are needed.
			 */
			public Builder setMessage(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 2;
				this.message_ = value;
				onChanged();
				return this;
			}

			/**
			 * Resets to the default instance's value, which initFields makes the empty String, and
			 * clears bit 0x2.
			 */
			public Builder clearMessage() {
				this.bitField0_ &= -3;
				this.message_ = getDefaultInstance().getMessage();
				onChanged();
				return this;
			}

			/**
			 * Accepts raw bytes without a UTF-8 check; they are written out unchanged.
			 */
			public Builder setMessageBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 2;
				this.message_ = value;
				onChanged();
				return this;
			}

			private Object subject_ = "";

			public boolean hasSubject() {
				return (this.bitField0_ & 0x4) == 4;
			}

			public String getSubject() {
				Object ref = this.subject_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						this.subject_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public ByteString getSubjectBytes() {
				Object ref = this.subject_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.subject_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Marks subject present; required by build().
			 */
			public Builder setSubject(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 4;
				this.subject_ = value;
				onChanged();
				return this;
			}

			/**
			 * Restores the default empty subject and clears bit 0x4, so build() fails until it is
			 * set again.
			 */
			public Builder clearSubject() {
				this.bitField0_ &= -5;
				this.subject_ = getDefaultInstance().getSubject();
				onChanged();
				return this;
			}

			/**
			 * Raw-bytes variant for field 3, with no UTF-8 check.
			 */
			public Builder setSubjectBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 4;
				this.subject_ = value;
				onChanged();
				return this;
			}

			private Object refMessageid_ = "";

			public boolean hasRefMessageid() {
				return (this.bitField0_ & 0x8) == 8;
			}

			public String getRefMessageid() {
				Object ref = this.refMessageid_;
				if (!(ref instanceof String)) {
					ByteString bs = (ByteString) ref;
					String s = bs.toStringUtf8();
					if (bs.isValidUtf8()) {
						this.refMessageid_ = s;
					}
					return s;
				}
				return (String) ref;
			}

			public ByteString getRefMessageidBytes() {
				Object ref = this.refMessageid_;
				if ((ref instanceof String)) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					this.refMessageid_ = b;
					return b;
				}
				return (ByteString) ref;
			}

			/**
			 * Optional field; sets bit 0x8 only.
			 */
			public Builder setRefMessageid(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 8;
				this.refMessageid_ = value;
				onChanged();
				return this;
			}

			/**
			 * Clears bit 0x8, so writeTo omits field 4.
			 */
			public Builder clearRefMessageid() {
				this.bitField0_ &= -9;
				this.refMessageid_ = getDefaultInstance().getRefMessageid();
				onChanged();
				return this;
			}

			/**
			 * Raw-bytes variant for field 4, with no UTF-8 check.
			 */
			public Builder setRefMessageidBytes(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField0_ |= 8;
				this.refMessageid_ = value;
				onChanged();
				return this;
			}
		}
	}

	/**
	 * Per-type descriptors and reflection tables, each set once by the static block below and read
	 * by every class's getDescriptor and internalGetFieldAccessorTable.
	 */
	private static final Descriptors.Descriptor internal_static_galbeza_client_CSSendMessageReq_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_galbeza_client_CSSendMessageReq_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_galbeza_client_CSSendMessageRsp_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_galbeza_client_CSSendMessageRsp_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_galbeza_client_CSFetchUserMessageReq_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_galbeza_client_CSFetchUserMessageReq_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_galbeza_client_CSFetchUserMessageRsp_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_galbeza_client_CSFetchUserMessageRsp_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_galbeza_client_CSReportMessageReadReq_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_galbeza_client_CSReportMessageReadReq_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_galbeza_client_CSCheckUserMessageReq_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_galbeza_client_CSCheckUserMessageReq_fieldAccessorTable;
	private static final Descriptors.Descriptor internal_static_galbeza_client_CSCheckUserMessageRsp_descriptor;
	private static GeneratedMessage.FieldAccessorTable internal_static_galbeza_client_CSCheckUserMessageRsp_fieldAccessorTable;
	/**
	 * Set by the assigner callback during internalBuildGeneratedFileFrom, before the per-type
	 * lookups below read it.
	 */
	private static Descriptors.FileDescriptor descriptor;

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static {
		// Serialized description of all seven types, split into string pieces and passed unchanged
		// to the library, which parses it into descriptors.
		String[] descriptorData = { "\n\rmessage.proto\022\016galbeza.client\032\017cs_common.proto\"X\n\020CSSendMessageReq\022\013\n\003uid\030\001 \002(\r\022\017\n\007m"
				+ "essage\030\002 \002(\t\022\017\n\007subject\030\003 \002(\t\022\025\n\rref_messageid\030\004 \001"
				+ "(\t\"@\n\020CSSendMessageRsp\022,\n\007message\030\001 \002(\0132\033"
				+ ".galbeza.client.UserMessage\"q\n\025CSFetchUserMessageReq\022\027\n\017last_fetch_time\030\001 \002(\r\022\016\n\006o"
				+ "ffset\030\002 \002(\r\022\r\n\005count\030\003 \002(\r\022\014\n\004type\030\004 \001(\r\022\022\n\n"
				+ "target_uid\030\005 \001(\r\"\241\001\n\025CSFetchUserMessageRsp\022-\n\010messages\030\001 \003(\0132\033.galbeza."
				+ "client.UserMessage\022+\n\tuser_info\030\002 \003(\0132\030.gal"
				+ "beza.client.UserInfo\022,\n\014user_domains\030\003 \003(\013"
				+ "2\026.galbeza.client.Domain\"(\n\026CSReportMessage"
				+ "ReadReq\022\016\n\006sender\030\001 \002(\r\"0\n\025CSCheckUserMessageReq\022\027\n\017last_fetch_time\030\001 \002(\r\"\210\001\n\025"
				+ "CSCheckUserMessageRsp\022\030\n\020friend_req_count\030\001 \002(\r\022\033\n\023o"
				+ "ther_message_count\030\002 \002(\r\022\032\n\022chat_message_count\030\003 \001(\r\022\034\n\024notify_message_count\030\004"
				+ " \001(\r" };

		// Receives the built file descriptor and stores it; returning null tells the library there
		// are no extensions to register.
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(
					Descriptors.FileDescriptor root) {
				Message.descriptor = root;
				return null;
			}
		};
		// Builds the file descriptor with CsCommon's descriptor as its single dependency, since
		// the nested UserMessage, UserInfo and Domain types come from there.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
				new Descriptors.FileDescriptor[] { CsCommon.getDescriptor() }, assigner);

		// Indexes 0 to 6 follow the order of types in the serialized description; each class's
		// descriptor depends on this index matching.
		internal_static_galbeza_client_CSSendMessageReq_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(0);
		// Accessor suffixes in field order; the table resolves methods such as getUid, hasUid and
		// setUid by these names when ensureFieldAccessorsInitialized first runs.
		internal_static_galbeza_client_CSSendMessageReq_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
				internal_static_galbeza_client_CSSendMessageReq_descriptor, new String[] {
						"Uid", "Message", "Subject", "RefMessageid" });

		internal_static_galbeza_client_CSSendMessageRsp_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(1);
		// One entry, Message, naming the accessors for the single nested field.
		internal_static_galbeza_client_CSSendMessageRsp_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
				internal_static_galbeza_client_CSSendMessageRsp_descriptor, new String[] {
						"Message" });

		internal_static_galbeza_client_CSFetchUserMessageReq_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(2);
		// Five suffixes in field order 1 to 5.
		internal_static_galbeza_client_CSFetchUserMessageReq_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
				internal_static_galbeza_client_CSFetchUserMessageReq_descriptor, new String[] {
						"LastFetchTime", "Offset", "Count", "Type", "TargetUid" });

		internal_static_galbeza_client_CSFetchUserMessageRsp_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(3);
		// Repeated fields: the table resolves list accessors such as getMessagesList and
		// getMessagesCount from these names.
		internal_static_galbeza_client_CSFetchUserMessageRsp_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
				internal_static_galbeza_client_CSFetchUserMessageRsp_descriptor, new String[] {
						"Messages", "UserInfo", "UserDomains" });

		internal_static_galbeza_client_CSReportMessageReadReq_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(4);
		// One entry for the sender field.
		internal_static_galbeza_client_CSReportMessageReadReq_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
				internal_static_galbeza_client_CSReportMessageReadReq_descriptor, new String[] {
						"Sender" });

		internal_static_galbeza_client_CSCheckUserMessageReq_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(5);
		// One entry for the lastFetchTime field.
		internal_static_galbeza_client_CSCheckUserMessageReq_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
				internal_static_galbeza_client_CSCheckUserMessageReq_descriptor, new String[] {
						"LastFetchTime" });

		internal_static_galbeza_client_CSCheckUserMessageRsp_descriptor = (Descriptors.Descriptor) getDescriptor()
				.getMessageTypes().get(6);
		// Four suffixes in field order 1 to 4.
		internal_static_galbeza_client_CSCheckUserMessageRsp_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
				internal_static_galbeza_client_CSCheckUserMessageRsp_descriptor, new String[] {
						"FriendReqCount", "OtherMessageCount", "ChatMessageCount",
						"NotifyMessageCount" });
		CsCommon.getDescriptor();
	}
}
