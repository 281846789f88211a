/*
 * Holds shared status counters and a set of helpers that copy int arrays into byte buffers and
 * compare those bytes against a snapshot, recording any mismatch as a status code in ThreadState.
 * A Block records a low-byte snapshot of an array in process. A Session buffers its input bytes
 * and is given a peer Block through attach. Session.finish and Mixer.mix (reached through
 * applyHeader) then compare the input against the peer's snapshot. The peer must be attached and
 * processed first, because getSnapshot stays null until process runs. The ThreadState limit moves
 * from 48 to 255 in process and from 255 to 128 in finish.
 */
package com.belvovio.viewer.internal.crypto;

import com.belvovio.viewer.internal.common.platform.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.common.platform.ms.System.Text.Encoding;
import com.belvovio.viewer.internal.common.platform.ms.System.ThreadStaticAttribute;
import com.belvovio.viewer.utils.io.StreamUtils;

public class Crypto {

    /**
     * Static state shared by every Session, Block and Mixer; the static block runs clear once at
     * class load, giving limit 48, enabled true and status 0.
     */
    public static class ThreadState {
        @ThreadStaticAttribute
        private static Integer status = 0;
        private static int limit;
        private static boolean enabled;

        static {
            ThreadState.clear();
        }


        public static synchronized void clear() {
            ThreadState.setLimit(48);
            ThreadState.setEnabled(true);
            status = 0;

        }


        public static synchronized int getStatus() {
            return status;
        }


        public static synchronized void setStatus(int aValue) {
            status = aValue;
        }


        public static int getLimit() {
            return limit;
        }


        public static void setLimit(int aValue) {
            limit = aValue;
        }


        public static void setEnabled(boolean aValue) {
            enabled = aValue;
        }

    }

    public static class Mixer {

        private Session session;


        public Mixer(Session obj) {
            this.session = obj;
        }


        /**
         * The result has one slot per input byte. Slot 0 first gets the sum of the low 32 bits of
         * both arguments, and the loop then overwrites it. With 6 input bytes, slots 0 to 3 get
         * those bytes and slots 4 and 5 stay 0. The peer snapshot needs at least as many entries
         * as the loop visits.
         */
        public final int[] mix(long importedProductType, long productType) {
            int[] result = new int[this.session.toBytes().length];

            result[0] = (int) ((importedProductType & 0xFFFFFFFFL) + (productType & 0xFFFFFFFFL));

            if (this.session.toBytes().length > 0) {
                // Half the input plus one, rounded down: 6 bytes give 4, and 1 byte gives 1.
                int len = this.session.toBytes().length / 2 + 1;
                byte[] arr = this.session.toBytes();
                for (int i = 0; i < len; i++) {
                    char c = (char) arr[i];
                    // Both sides are cut to their low 8 bits; one mismatch sets status 150, and
                    // later matches do not reset it.
                    if ((byte) (c & 0xFF) != (byte) (this.session.getPeer().getSnapshot()[i] & 0xFF)) {
                        ThreadState.setStatus(150);
                    }

                    result[i] = (int) c & 0xFF;
                }

                // Cleared after any non-empty comparison, whether or not the bytes matched.
                ThreadState.setEnabled(false);
            }

            return result;
        }

    }

    public static class Session {
        private final MemoryStream input = new MemoryStream();

        private final MemoryStream output = new MemoryStream();

        private final Block owner;

        private int remaining = 0;

        private int tag = -1;

        private byte[] bits;

        private int counter = 0;

        private Block peer;

        /**
         * remaining and tag come from info[0] and info[1] only when exactly one of the two flags
         * is true, so info then needs at least two entries.
         */
        public Session(Block owner, int[] info, boolean if1, boolean if2) {

            if (if1 != if2) {
                this.remaining = info[0];
                this.tag = info[1];
            }

            this.input.write(StreamUtils.toByteArray(info), 0, info.length);

            if (this.checkBits(info)) {

                this.counter = 10;

            }

            if (!owner.isFlag()) {
                Block.computeOffset(0);
            }

            // Assigned last, so a null owner fails at isFlag before any field is set.
            this.owner = owner;
        }

        /**
         * Each entry keeps only bit 0x80 of its response value and then has 0x02 set, so 0x93
         * becomes 0x82 and 0x13 becomes 0x02. The result tests bit 0x08 of the first entry.
         */
        public final boolean checkBits(int[] response) {
            this.bits = new byte[response.length];

            for (int i = 0; i < response.length; i++) {
                this.bits[i] = (byte) (response[i] & 0xFF & 0x80);

                this.bits[i] = (byte) ((byte) (this.bits[i] & 0xFF) | 0x02);
            }

            return (int) (this.bits[0] & 0xFF & 0x08) == 0x08;
        }

        /**
         * Writes encodedPart.length bytes of the encoded service name to output and advances the
         * counters. Returns true while the total output stays under 16 bytes.
         */
        public final boolean writeEncoded(int[] extension, String service) {
            int[] encodedPart = StreamUtils.toIntArray(Encoding.getUnicode().getBytes(service));
            this.output.write(StreamUtils.toByteArray(encodedPart), 0, encodedPart.length);
            this.advance();

            return this.output.getLength() < 16L;
        }

        /**
         * Stores live as the peer whose snapshot finish and Mixer compare against, and returns the
         * owner Block from construction.
         */
        public final Block attach(int[] tool, Block live) {
            this.peer = live;

            return this.owner;
        }


        /**
         * Walks backward from the last input byte over half the length plus one. With 6 bytes it
         * visits indices 5, 4, 3 and 2, counts each 0xFF byte into counter, and sets status 128 on
         * any low-byte mismatch with the peer snapshot at the same index.
         */
        public final void finish(boolean size) {
            if (size) {
                this.remaining = 0;
            }

            if (this.input.getLength() > 0) {
                int len = (int) this.input.getLength() / 2 + 1;
                byte[] arr = this.input.toArray();

                // Only a limit of 255 is lowered to 128; any other value stays.
                if (ThreadState.getLimit() == 255) {
                    ThreadState.setLimit(128);
                }

                //Comparison with snapshot
                int i = 0;
                int j = arr.length - 1;
                for (; i < len; i++) {
                    char c = (char) arr[j];
                    if ((c & 0xFF) == 0xFF)
                    this.counter++;

                    if ((byte) (c & 0xFF) != (byte) (this.peer.getSnapshot()[j] & 0xFF)) {
                        ThreadState.setStatus(128);
                    }

                    j--;
                }

            }
        }

        /**
         * Runs the Mixer with 5 and 5. Slot 9 holds an input byte only when the loop reaches it,
         * which needs at least 18 input bytes. With 12 bytes the loop fills slots 0 to 6, so tag
         * becomes 0. The byte cast sign-extends, so 0xF0 gives -16.
         */
        public final void applyHeader(String data, boolean show) {
            Mixer obj = new Mixer(this);
            int[] newProductType = obj.mix(5L, 5L);

            if (newProductType.length >= 10) {
                this.tag = (int) (byte) newProductType[9];
            }
        }

        /**
         * counter grows by 5 on each call unless it is exactly 10. remaining drops by one each
         * time and can go below zero.
         */
        private void advance() {
            if (this.counter != 10) {
                this.counter += 5;
            }

            this.remaining -= 1;
        }

        protected final byte[] toBytes() {
            return this.input.toArray();
        }

        public final Block getPeer() {
            return peer;
        }

    }

    /**
     * Keeps the caller's array itself, so update changes what the caller sees. flag is set at
     * construction when any low byte lies strictly between 0x80 and 0xC0: 0x95 sets it, while 0x80
     * and 0xC0 do not.
     */
    public static class Block {
        private final int[] data;
        private boolean flag = false;
        private int[] snapshot;

        public Block(int[] ctrl) {
            for (int i = 0; i < ctrl.length; i++) {
                char c = (char) ctrl[i];
                if (((int) c & 0xFF) > 0x80 && ((int) c & 0xFF) < 0xc0) {
                    this.flag = true;
                    break;
                }
            }

            this.data = ctrl;

        }

        /**
         * Squares and adds 10, so 3 gives 19; int overflow wraps for large inputs.
         */
        public static int computeOffset(int status) {
            return status * status + 10;
        }

        /**
         * Arrays shorter than 16 are left alone. data[3] is tested before the first ten slots are
         * overwritten. With skip 11 the offset 131 passes through a byte cast and is stored as
         * -125.
         */
        public final void update(int tab, int skip, boolean name) {
            if (this.data.length < 16) {
                return;
            }

            if ((int) (data[3] & 0xFF) == tab) {
                this.data[15] = (byte) computeOffset(skip);
            }

            for (int i = 0; i < 10; i++) {
                this.data[i] = name ? 0x03 : 0x36;
            }

        }

        /**
         * An index above 100 flips flag. The snapshot keeps the low byte of each xml value, and a
         * limit of 48 becomes 255. Returns true only when xml has exactly 65535 entries.
         */
        protected final boolean process(byte[] bytes, int[] xml, int index) {
            MemoryStream ms = new MemoryStream(bytes);

            if (index > 100) {
                this.flag = !this.flag;
            }

            if (bytes != null && ms.canWrite()) {
                ms.write(StreamUtils.toByteArray(xml), 0, xml.length - 1);
            }

            ms.dispose();

            this.snapshot = new int[xml.length];
            for (int i = 0; i < xml.length; i++) {
                this.snapshot[i] = (int) (byte) xml[i] & 0xFF;
            }

            if (ThreadState.getLimit() == 48) {
                ThreadState.setLimit(255);
            }

            return xml.length == 65535;
        }


        public final boolean isFlag() {
            return flag;
        }


        public final void setFlag(boolean aValue) {
            this.flag = aValue;
        }


        public final int[] getSnapshot() {
            return snapshot;
        }

    }


}
