<?php
// Stand-in for the app's server: a user's photos are the files in data/images/USERID/, answered
// as paths relative to the server's root.
header('Content-Type: application/json');
$files = glob(__DIR__ . '/data/images/' . ($_POST['userId'] ?? '') . '/*');
if (!$files) {
    exit(json_encode(['success' => '0']));
}
$paths = array_map(fn($file) => substr($file, strlen(__DIR__) + 1), $files);
echo json_encode(['success' => '1', 'data' => $paths]);
