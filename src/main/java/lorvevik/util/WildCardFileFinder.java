package lorvevik.util;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.junit.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Matches file names against a wildcard expression compiled into a chain of nodes.
 */
public class WildCardFileFinder {

    protected static final int K_START = 0;

    protected static final int K_WORD = 1;

    protected static final int K_ANY_CHARACTER = 2;

    protected static final int K_ALL_CHARACTER = 3;

    protected static final int K_ALL_PATH = 4;

    protected static final int K_SEPARATOR = 5;

    /**
     * A node is one link of the singly linked chain that starts at header. For K_WORD, fragment
     * holds the character it must match.
     */
    protected static class Node {

        protected int kind;

        protected int fragment;

        protected Node next = null;

        public Node(int kind) {
            this(kind, 0);
        }

        public Node(int kind, int fragment) {
            this.kind = kind;
            this.fragment = fragment;
        }

        /**
         * Adds node to nodes with the nodes reached from it without a character: past the header,
         * past a '*' that takes none, and past a "**" with its separator that take no folder. null
         * stands for the end of the chain.
         */
        protected static void enter(Collection<Node> nodes, Node node) {
            if (!nodes.add(node) || null == node) {
                return;
            }
            if (K_START == node.kind || K_ALL_CHARACTER == node.kind) {
                enter(nodes, node.next);
            } else if (K_ALL_PATH == node.kind) {
                enter(nodes, node.next.next);
            }
        }
    }

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    protected final Node header = new Node(K_START);

    /**
     * コンストラクタ
     * @param exp ワイルドカード式
     */
    public WildCardFileFinder(String exp) {
        StringReader reader = new StringReader(exp);
        Node current = header;
        try {
            int ch = 0;
            int status = 0;
            boolean needsRead = true;
            // When needsRead is false, the previous character is passed to the next state again
            // instead of a new one being read.
            while ((ch = needsRead ? reader.read() : ch) >= 0) {
                needsRead = true;
                logger.trace("Status: {}, Character: {}", status, (char) ch);
                // The states are: 0 at the start of a segment, 1 after one leading '*', 2 inside a
                // segment, 3 after '!', 4 emit a separator, 5 emit '*', 6 after a leading "**".
                switch (status) {
                case 0:
                    if ('*' == ch) {
                        status = 1;
                        continue;
                    }
                    break;
                case 1:
                    if ('*' == ch) {
                        status = 6;
                        continue;
                    }
                    needsRead = false;
                    status = 5;
                    continue;
                case 2:
                    break;
                case 3:
                    // '!' makes the next character literal, so "!?" matches only a '?'.
                    current = current.next = new Node(K_WORD, ch);
                    status = 2;
                    continue;
                case 4:
                    current = current.next = new Node(K_SEPARATOR);
                    status = 0;
                    continue;
                case 5:
                    current = current.next = new Node(K_ALL_CHARACTER);
                    // A '*' inside a segment must not be doubled, so "a**" throws an
                    // AssertionError here.
                    Assert.assertNotEquals('*', ch);
                    needsRead = false;
                    status = 2;
                    continue;
                // After "**", everything up to the next '/' is skipped. That '/' is replayed so
                // state 4 adds the separator after the K_ALL_PATH node.
                case 6:
                    if ('/' == ch) {
                        current = current.next = new Node(K_ALL_PATH);
                        status = 4;
                        needsRead = false;
                    }
                    continue;
                default:
                    continue;
                }

                // 状態 0 / 2: 通常の文字を解釈
                status = 2;
                if ('!' == ch) {
                    status = 3;
                } else if ('?' == ch) {
                    current = current.next = new Node(K_ANY_CHARACTER);
                } else if ('*' == ch) {
                    status = 5;
                } else if ('/' == ch) {
                    status = 4;
                    needsRead = false;
                } else {
                    current = current.next = new Node(K_WORD, ch);
                }
            }
            // A '*' that ends the expression has no next character to make its node.
            if (1 == status || 5 == status) {
                current = current.next = new Node(K_ALL_CHARACTER);
            }
            Assert.assertNotEquals(K_ALL_PATH, current.kind);
            Assert.assertNotEquals(K_SEPARATOR, current.kind);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            IOUtils.tryClose(reader);
        }
    }

    /**
     * rake で収集したファイルを返す
     * @param base
     * @return
     */
    public List<File> findAll(File base) {
        final ArrayList<File> files = new ArrayList<>();
        final HashSet<Node> nodes = new HashSet<>();
        Node.enter(nodes, header);
        rake(base, files, nodes);
        return files;
    }

    /**
     * base 直下の各ファイルをチェック
     * Adds each entry that matches, and goes into each folder that the expression goes on into.
     * @param base
     * @param files
     * @param nodes the nodes to match at the start of each name in base
     */
    public void rake(File base, List<File> files, Collection<Node> nodes) {
        final File[] entries = base.listFiles();
        // A file or a folder that cannot be read has no entries to check.
        if (null == entries) {
            return;
        }
        for (final File file : entries) {
            // Each entry starts from a fresh copy of the set; check leaves in it the nodes for
            // the folder's entries.
            final HashSet<Node> nexts = new HashSet<>(nodes);
            if (check(file, nexts)) {
                files.add(file);
            }
            if (file.isDirectory() && !nexts.isEmpty()) {
                rake(file, files, nexts);
            }
        }
    }

    /**
     * ファイル名に対してノードをシミュレートする
     * @param file
     * @param nodes the nodes to match at the start of the name; replaced in place by the nodes
     *            for the entries of the folder that the name may be
     * @return whether the expression ends with the name
     */
    protected boolean check(File file, Collection<Node> nodes) {
        try {
            final StringReader reader = new StringReader(file.getName());
            // The node set is advanced one file-name character at a time, and the HashSet keeps
            // each node only once.
            while (!nodes.isEmpty()) {
                int ch = reader.read();
                final HashSet<Node> nexts = new HashSet<>();
                for (Node node : nodes) {
                    if (null == node) {
                        continue;
                    }
                    // At the end of the name, only separators advance and K_ALL_PATH nodes stay
                    // active.
                    if (ch < 0) {
                        if (K_SEPARATOR == node.kind) {
                            Node.enter(nexts, node.next);
                        } else if (K_ALL_PATH == node.kind) {
                            Node.enter(nexts, node);
                        }
                        continue;
                    }
                    if (K_ALL_CHARACTER == node.kind) {
                        Node.enter(nexts, node);
                    } else if (K_ALL_PATH == node.kind) {
                        nexts.add(node);
                    } else if (K_ANY_CHARACTER == node.kind) {
                        Node.enter(nexts, node.next);
                    } else if (K_WORD == node.kind && ch == node.fragment) {
                        Node.enter(nexts, node.next);
                    }
                }
                // The name matches when the chain's end (null) is reached with its last character.
                final boolean matches = ch < 0 && nodes.contains(null);
                nodes.clear();
                nodes.addAll(nexts);
                if (ch < 0) {
                    return matches;
                }
            }
            return false;
        } catch (IOException e) {
            throw new IllegalStateException();
        }
    }
}
